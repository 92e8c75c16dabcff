/*
 * Plain data holder for an upload token string and its two time strings.
 */
package com.garsavik.function.publishmood;

public class PublishMood_qiniu_Token {


	 public String qiniu_token;
	 public String qiniu_token_ctime;
	 public String qiniu_token_etime;
}
