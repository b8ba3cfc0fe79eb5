/*
 * Hooks that Excel calls to style the sheet. renderDescription and renderHeader receive a fresh
 * CellStyle for each cell and return the style to apply. renderData receives a MetaSource for each
 * data cell and returns it, optionally with a new style or value.
 */
package com.jalnodor.common.io.xlsx;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 
 * 对Excel文件进行渲染
 *
 */
public interface Renderable {

	/**
	 * 描述格式设置
	 * @param style
	 * @param workbook
	 * @return
	 */
	public CellStyle renderDescription(CellStyle style, Workbook workbook);
	
	public CellStyle renderHeader(CellStyle style,Workbook workbook);
	
	public MetaSource renderData(MetaSource source);
	
	/**
	 * style starts null; Excel applies it only when set, and refills the cell only when obj is
	 * replaced by another object.
	 */
	public static class MetaSource {
		private int index;
		private Object obj;
		private Workbook workbook;	
		private CellStyle style;
		
		public MetaSource(int index,Object obj,Workbook workbook){
			this.index=index;
			this.obj=obj;
			this.workbook=workbook;
		}
		
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public Object getObj() {
			return obj;
		}
		public void setObj(Object obj) {
			this.obj = obj;
		}
		public Workbook getWorkbook() {
			return workbook;
		}
		public void setWorkbook(Workbook workbook) {
			this.workbook = workbook;
		}
		public CellStyle getStyle() {
			return style;
		}
		public void setStyle(CellStyle style) {
			this.style = style;
		}
		
	}
}
