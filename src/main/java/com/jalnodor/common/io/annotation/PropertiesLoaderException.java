/*
 * Unchecked exception that PropertiesLoader throws when a properties resource is missing or
 * unreadable; getMessage defers to the superclass.
 */
package com.jalnodor.common.io.annotation;

/**
 * 
 * 属性加载异常
 *
 */
public class PropertiesLoaderException extends RuntimeException {

	private static final long serialVersionUID = 8939925718940582642L;

	public PropertiesLoaderException(){
		
	}
	
	public PropertiesLoaderException(String message){
		super(message);
	}
	
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
