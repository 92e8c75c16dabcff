/*
 * Checks the app's request helper and its local storage directly, without any screen. A Result
 * listener records what HttpAPI hands back, and each request test polls the main looper with
 * waitFor until a code has arrived. The fresh backend, storage and singletons come from AppTest.
 */
package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsavik.function.publishmood.PublishMood_qiniu_Token;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;

import org.junit.Test;

public class HttpAPITest extends AppTest {

	/**
	 * Records a request's outcome; code stays null until a callback runs, which is what the tests
	 * poll on, and a success is stored as 1, the same number as the envelope's success status.
	 */
	static class Result<T> extends HttpAPI.Listener<T> {
		T data;
		Integer code;

		@Override
		public void onSuccess(T data, String message) {
			this.data = data;
			code = 1;
		}

		@Override
		public void onError(int code, String message) {
			this.code = code;
		}
	}

	@Test
	public void requestParsesTheDataOfTheEnvelope() {
		Result<PublishMood_qiniu_Token> token = new Result<PublishMood_qiniu_Token>();
		// A null form still reaches a path that needs no token, and the envelope's data is parsed
		// into the given class.
		HttpAPI.request("/api/qiniu/create_token", null, PublishMood_qiniu_Token.class, token);
		waitFor(() -> token.code != null);
		assertEquals(Integer.valueOf(1), token.code);
		assertFalse(token.data.qiniu_token.isEmpty());
		assertTrue(Long.parseLong(token.data.qiniu_token_etime) > System.currentTimeMillis() / 1000);
	}

	@Test
	public void anUnreachableHostIsANetworkError() {
		// A forgotten token (status 100): AccountTest, through the app's screens
		Result<Object> missing = new Result<Object>();
		// A whole URL takes the place of a path here; the test expects the failed connection to
		// come back as the network error code, not as a server status.
		HttpAPI.request("http://127.0.0.1:1/api/user/center", null, Object.class, missing);
		waitFor(() -> missing.code != null);
		assertEquals(Integer.valueOf(HttpAPI.STATUS_CODE_NETWORK_ERROR), missing.code);
	}

	@Test
	public void storageKeepsWhatSetInfoStoresAndNochangeLeavesAField() {
		MyLocalStorage.getInstance().SetInfo("7", "img", "13800000000", "tok", "nick", "", "1", "hx", "pw");
		// Only the token changes: each "nochange" argument keeps the stored field, so the nickname
		// is still "nick" afterwards.
		MyLocalStorage.getInstance().SetInfo("nochange", "nochange", "nochange", "tok2", "nochange", "nochange", "nochange", "nochange", "nochange");
		// Drops the cached instance, so the asserts below read what a new instance finds in
		// storage.
		freshStorage();
		MyLocalStorage storage = MyLocalStorage.getInstance();
		assertTrue(storage.IsLogin());
		assertEquals("tok2", storage.getToken());
		assertEquals("nick", storage.getNickName());
		storage.Clean_All();
		assertFalse(storage.IsLogin());
	}
}
