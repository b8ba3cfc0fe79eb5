/*
 * Writes workbooks with Excel into memory and reads them back with POI's HSSF classes to check
 * cell positions, types and styles. writeExcel takes beans, renders them through SimpleRender and
 * puts a merged description row above the header row. writeExcel2 takes plain value lists and,
 * with a null description, starts directly with the headers.
 */
package com.jalnodor.common.io.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.junit.Test;

public class ExcelTest {

	static class Person {
		static final long serialVersionUID = 1L;
		String name;
		Integer age;
		Date born;
		Double score;
		Boolean active;

		Person(String name, Integer age, Date born, Double score, Boolean active) {
			this.name = name;
			this.age = age;
			this.born = born;
			this.score = score;
			this.active = active;
		}
	}

	/**
	 * Parses the bytes as an .xls workbook and returns the sheet named sheet, so the test fails
	 * here if the output is not in HSSF format.
	 */
	private static HSSFSheet read(ByteArrayOutputStream out) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("sheet");
	}

	@Test
	public void writeExcelRendersOneRowPerBeanUnderDescriptionAndHeaders() throws Exception {
		Date born = new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Excel<Person>("sheet", "People", new String[] { "name", "age", "born", "score", "active" }, new SimpleRender())
				.writeExcel(out, Arrays.asList(new Person("ann", 30, born, 1.5, true), new Person("bob", 40, born, 2.5, false),
						new Person("cid", null, null, null, null)));

		HSSFSheet sheet = read(out);
		assertEquals("People", sheet.getRow(0).getCell(0).getStringCellValue());
		// The description fills row 0, merged across all five header columns.
		assertEquals("A1:E1", sheet.getMergedRegion(0).formatAsString());
		assertEquals("born", sheet.getRow(1).getCell(2).getStringCellValue());
		// Bean rows start at row 2, below the headers in row 1.
		HSSFRow ann = sheet.getRow(2);
		assertEquals("ann", ann.getCell(0).getStringCellValue());
		assertEquals(30, ann.getCell(1).getNumericCellValue(), 0);
		assertEquals(born, ann.getCell(2).getDateCellValue());
		assertEquals("yyyy-MM-dd", ann.getCell(2).getCellStyle().getDataFormatString());
		assertEquals(1.5, ann.getCell(3).getNumericCellValue(), 0);
		// Under SimpleRender, true becomes the text 是 on green fill, false stays a boolean cell on
		// red fill, and a null Boolean becomes an empty string.
		assertEquals("是", ann.getCell(4).getStringCellValue());
		assertEquals(IndexedColors.GREEN.index, ann.getCell(4).getCellStyle().getFillForegroundColor());
		assertFalse(sheet.getRow(3).getCell(4).getBooleanCellValue());
		assertEquals(IndexedColors.RED.index, sheet.getRow(3).getCell(4).getCellStyle().getFillForegroundColor());
		assertEquals("", sheet.getRow(4).getCell(4).getStringCellValue());
	}

	@Test
	public void writeExcel2WritesRowsOfValuesUnderTheHeaders() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Excel<Object>("sheet", null, new String[] { "name", "age" })
				.writeExcel2(out, Arrays.<List<?>>asList(Arrays.asList("ann", 30), Arrays.asList("bob", 40L)));

		HSSFSheet sheet = read(out);
		// With no description the headers take row 0, so the second value list, bob's, lands in
		// row 2.
		assertEquals("age", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("bob", sheet.getRow(2).getCell(0).getStringCellValue());
		// The Long 40 is written as a numeric cell just like the Integer 30.
		assertEquals(40, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
	}
}
