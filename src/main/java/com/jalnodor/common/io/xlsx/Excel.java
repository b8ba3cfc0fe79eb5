/*
 * Builds one sheet of a binary .xls workbook in memory and writes it to a stream. The constructor
 * writes an optional merged description row and a header row, freezes them, and leaves currentRow
 * at the first data row. writeExcel fills one row per object and one column per non-static
 * declared field read by reflection. writeExcel2 fills rows from nested lists. Both pass each
 * value through fillCellData and the optional Renderable, then write and close the stream.
 */
package com.jalnodor.common.io.xlsx;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;

/**
 * 
 * 对Excel文件进行操作
 */
public class Excel<T> {

	private Class<?> modelClass;
	private Field[] fields;
	private HSSFWorkbook workbook;
	private HSSFSheet sheet;
	private final String description;
	private final String[] headers;
	/**
	 * Next row to create: with a description, rows 0 and 1 hold description and headers and data
	 * starts at 2; without one, headers are row 0 and data starts at 1.
	 */
	private int currentRow = 0;
	/**
	 * Null with the three-argument constructor; every render call is then skipped and cells keep
	 * the default style.
	 */
	private Renderable render;

	public Excel(String sheetName, String description, String[] headers) {
		workbook = new HSSFWorkbook();
		sheet = workbook.createSheet(sheetName);
		this.headers = headers;
		this.description = description;
		createDescription();
		createHeaders();
	}

	public Excel(String sheetName, String description, String[] headers, Renderable render) {
		workbook = new HSSFWorkbook();
		sheet = workbook.createSheet(sheetName);
		this.headers = headers;
		this.description = description;
		this.render = render;
		createDescription();
		createHeaders();
	}

	private void createDescription() {
		if (StringUtils.isNotEmpty(description)) {
			HSSFRow row = sheet.createRow(currentRow);
			HSSFCell cell = row.createCell(0);
			cell.setCellValue(description);

			CellStyle style = workbook.createCellStyle();
			if (render != null) {
				cell.setCellStyle(render.renderDescription(style, workbook));
			}

			// currentRow is still 0 here, so the merge spans columns 0 through headers.length-1;
			// the freeze pane pins the description and header rows.
			sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow, currentRow, headers.length - 1));
			sheet.createFreezePane(0, 2, 0, 2);
			currentRow += 1;
		} else {
			sheet.createFreezePane(0, 1, 0, 1);
		}

	}

	private void createHeaders() {
		HSSFRow row = sheet.createRow(currentRow);
		currentRow++;

		for (int i = 0; i < headers.length; i++) {
			HSSFCell cell = row.createCell(i);
			cell.setCellValue(headers[i]);

			CellStyle style = workbook.createCellStyle();
			if (render != null) {
				cell.setCellStyle(render.renderHeader(style, workbook));
			}

		}

	}

	public void writeExcel(OutputStream os, List<T> ts) {
		if (ts.size() > 0) {
			// Columns come from the first element's class. An element of another class makes f.get
			// throw IllegalArgumentException, which is printed and leaves that cell as empty text.
			modelClass = ts.get(0).getClass(); // 获取遍历类型
			// 静态字段(如 serialVersionUID)不是数据列
			List<Field> fieldList = new ArrayList<Field>(Arrays.asList(modelClass.getDeclaredFields()));
			fieldList.removeIf(field -> Modifier.isStatic(field.getModifiers()));
			// Column j holds the j-th field in getDeclaredFields order, private ones included and
			// inherited ones not; headers are not matched to fields, so callers must list them in
			// that same order.
			fields = fieldList.toArray(new Field[fieldList.size()]);
		}

		for (int i = 0; i < ts.size(); i++) {
			HSSFRow dataRow = sheet.createRow(i + currentRow);
			for (int j = 0; j < fields.length; j++) {
				Cell cell = dataRow.createCell(j);
				Field f = fields[j];
				f.setAccessible(true);
				Object o = null;
				try {
					o = f.get(ts.get(i));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				fillCellData(cell, o);
				if (render != null) {
					Renderable.MetaSource source = render
							.renderData(new Renderable.MetaSource(j, o, workbook));
					if (source.getStyle() != null) {
						cell.setCellStyle(source.getStyle());
					}
					// The cell is refilled only when the renderer returns a different object
					// reference, as when SimpleRender swaps true for a string.
					if (source.getObj() != o) {
						fillCellData(cell, source.getObj());
					}
				}
			}
		}
		try {
			workbook.write(os);
			os.flush();
			os.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Each inner list is one row whose items fill columns from 0 in order, so rows may differ in
	 * length.
	 */
	public void writeExcel2(OutputStream os, List<List<?>> ds) {
		for (int i = 0; i < ds.size(); i++) {
			HSSFRow dataRow = sheet.createRow(i + currentRow);
			List<?> list = ds.get(i);
			for (int j = 0; j < list.size(); j++) {
				Cell cell = dataRow.createCell(j);
				Object o = list.get(j);
				fillCellData(cell, o);
				if (render != null) {
					Renderable.MetaSource source = render.renderData(new Renderable.MetaSource(j, o, workbook));
					if (source.getStyle() != null) {
						cell.setCellStyle(source.getStyle());
					}
					if (source.getObj() != o) {
						fillCellData(cell, source.getObj());
					}
				}
			}
		}
		try {
			workbook.write(os);
			os.flush();
			os.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 填充Excel数据
	 * @param cell
	 * @param o
	 */
	private void fillCellData(Cell cell, Object o) {
		// null becomes an empty string cell; a type matched by no branch leaves the new cell
		// without a value.
		if (o == null) {
			cell.setCellValue("");
		} else if (o instanceof String) {
			cell.setCellValue((String) o);
		} else if (o instanceof Integer) {
			cell.setCellValue((int) o);
		} else if (o instanceof Float) {
			cell.setCellValue((Float) o);
		} else if (o instanceof Double) {
			cell.setCellValue((Double) o);
		} else if (o instanceof Date) {
			// Excel stores a Date as a number, so it displays as a date only under a date format,
			// such as the one SimpleRender sets for column 2.
			cell.setCellValue((Date) o);
		} else if (o instanceof Boolean) {
			cell.setCellValue((Boolean) o);
		} else if (o instanceof Number) {
			// Long, BigDecimal 等其他数值
			cell.setCellValue(((Number) o).doubleValue());
		}
	}
}
