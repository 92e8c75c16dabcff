/*
 * A bounded object pool guarded by a private lock. Get takes from the front and returns null when
 * the pool is empty. Put silently drops the object once MaxSize objects are held.
 */
package com.garsavik.tools.algorithm;

import java.util.ArrayList;
import java.util.List;

//对象重用的池
public class ReuseQueue<O> {
	private List<O> mlist;
	private Object lock;
	private int MaxSize ;

	public ReuseQueue(int MaxSize){
		this.MaxSize = MaxSize;
		lock = new Object();
		mlist = new ArrayList<O>();
	}
	//获取到的obj属于可被重用的
	public O Get(){
		synchronized (lock) {
			if (mlist.size() == 0) {
				return null;
			}
			O o = mlist.get(0);
			mlist.remove(0);
			return o;
		}
	}
	public int GetSize(){
		return mlist.size();
	}
	//obj放入池中，可被重用
	public void Put(O obj){
		synchronized (lock) {
			if (mlist.size()<MaxSize) {
				mlist.add(obj);
			}
		}
	}
}
