/*
 * Renderable keyed on column position: it centers the description with a red fill color, returns
 * header styles untouched, formats column 2 as yyyy-MM-dd dates and fills column 4 green for true
 * or red otherwise.
 */
package com.jalnodor.common.io.xlsx;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;

public class SimpleRender implements Renderable {

	@Override
	public CellStyle renderDescription(CellStyle style, Workbook workbook) {
		style.setAlignment(CellStyle.ALIGN_CENTER);
		style.setFillForegroundColor(IndexedColors.RED.index);
		return style;
	}

	@Override
	public CellStyle renderHeader(CellStyle style, Workbook workbook) {
		return style;
	}

	@Override
	public MetaSource renderData(MetaSource source) {
		// Indexes are zero-based column positions from Excel, so the date is expected in the third
		// column and the boolean in the fifth.
		if (source.getIndex() == 2) {
			// 日期
			Workbook workbook = source.getWorkbook();
			CellStyle style = workbook.createCellStyle();
			DataFormat df = workbook.createDataFormat();
			
			style.setDataFormat(df.getFormat("yyyy-MM-dd"));
			
			source.setStyle(style);
			
			
		} else if (source.getIndex() == 4) {
			// 布尔值
			Workbook workbook = source.getWorkbook();
			// Only true is swapped for the text 是; false or null keep their value, so Excel writes
			// false as a boolean cell and null as empty text.
			if (Boolean.TRUE.equals(source.getObj())) {
				CellStyle style = workbook.createCellStyle();
				style.setFillForegroundColor(IndexedColors.GREEN.index);
				style.setFillPattern(CellStyle.SOLID_FOREGROUND);
				
				source.setObj("是");
				source.setStyle(style);

			} else {
				CellStyle style = workbook.createCellStyle();
				style.setFillForegroundColor(IndexedColors.RED.index);
				style.setFillPattern(CellStyle.SOLID_FOREGROUND);

				source.setStyle(style);
			}
		}

		return source;
	}

}
