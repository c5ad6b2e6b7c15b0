/*
 * Lazily builds one cached thread pool on the first getInstance call and returns that same
 * executor on every later call.
 */
package com.pritevo.smartretail.LtTestDemo.lttestutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LT_MyThreadPool {
	private static ExecutorService cachedThreadPool = null;
	
	public static ExecutorService getInstance(){
		if(cachedThreadPool == null){
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		return cachedThreadPool;
	}
	
	private LT_MyThreadPool(){
		
	}
}
