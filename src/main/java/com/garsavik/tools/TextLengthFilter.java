package com.garsavik.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框的最大字符限制，一个汉字计两个字符
 */
public class TextLengthFilter implements InputFilter	{

	String regEx="[\\u4e00-\\u9fa5]";//中文字符
	int MAX_EN;//输入框允许输入的最大字符数
	Context context;

	public TextLengthFilter(int mAX_EN, Context context) {
		super();
		this.MAX_EN = mAX_EN;
		this.context = context;
	}

	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, 
			int dstart, int dend)	{
		// Units already in the field are its length plus its Chinese count, so "ab中" gives 3 + 1 =
		// 4.
		int destCount = dest.toString().length()+getChineseCount(dest.toString());//原内容字符
		System.out.println("dest="+dest.toString()+"destCount="+destCount);
		int sourceCount = source.toString().length()+getChineseCount(source.toString());//新输入内容字符
		System.out.println("source="+source.toString()+"sourceCount="+sourceCount);
		if ((destCount+sourceCount)>MAX_EN)	{  
			Toast.makeText(context, "最多输入"+MAX_EN/2+"个文字", Toast.LENGTH_SHORT).show();
			if (MAX_EN>destCount)	{  
				// Keeps can_input / 2 characters of the new input, rounded down, whatever their
				// kind. With MAX_EN 10 and 4 units used, can_input is 6 and three characters are
				// kept.
				int can_input = MAX_EN-destCount;
				System.out.println("can_input="+can_input);
				if ((can_input)%2==0)	{
					System.out.println((can_input)+"s1="+source.subSequence(0, (can_input)/2));
					return source.subSequence(0, (can_input)/2);
				}else if ((can_input)%2==1)	{  
					System.out.println((can_input)+"s2="+source.subSequence(0, (can_input-1)/2));
					return source.subSequence(0, (can_input-1)/2);
				}  
			}
			return "";
		}
		return source;   
	}
	
	/** 
	 * 统计字符串中的中文字符个数
	 *  
	 * @param value 
	 *            指定的字符串 
	 * @return 中文字符个数
	 */  
	 private  int getChineseCount(String value) { 
		int sum = 0;
		Pattern p = Pattern.compile(regEx);// 编译正则表达式  
		Matcher m = p.matcher(value);
		while(m.find())	{
			// The pattern has no groups, so groupCount is 0 and each match adds exactly one.
			for(int i=0;i<=m.groupCount();i++)	{
				sum = sum + 1;
			} 
		}
 		return sum;
		
	 }
}
