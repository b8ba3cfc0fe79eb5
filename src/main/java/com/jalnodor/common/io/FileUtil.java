/*
 * Holds three static no-argument void methods whose bodies are empty, so calls return at once.
 */
package com.jalnodor.common.io;

public class FileUtil<T> {
	
	public static void readExcel() {
		
	}
	
	public static void writeWord() {
		
	}
	
	public static void writePdf() {
		
	}

}
