/*
 * Exercises StreamUtil's download and its two upload forms against Spring's mock servlet objects,
 * writing into a JUnit temporary folder that is discarded after each test. The upload that takes a
 * request and a response is fed a hand-built multipart body and reports refusals as text in the
 * response, so those tests compare the response body; the overload that takes no response returns
 * a boolean instead. Only the txt extension is allowed throughout.
 */
package com.jalnodor.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

public class StreamUtilTest {

	private static final List<String> ALLOWS = Arrays.asList("txt");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The body is one part named file with the given filename and the five-byte content hello,
	 * delimited by boundary B as declared in the content type.
	 */
	private static MockHttpServletRequest multipart(String fileName) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		request.setContentType("multipart/form-data; boundary=B");
		request.setContent(("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n--B--\r\n").getBytes(StandardCharsets.UTF_8));
		return request;
	}

	/** What upload writes to the response. */
	private static String upload(MockHttpServletRequest request, String savePath, long maxSize) throws Exception {
		// UTF-8 is set so the Chinese refusal messages decode correctly from getContentAsString.
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		StreamUtil.upload(request, response, savePath, maxSize, ALLOWS);
		return response.getContentAsString();
	}

	@Test
	public void downloadSendsTheFileAsAnAttachment() throws Exception {
		File file = folder.newFile("report.txt");
		Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("User-Agent", "Mozilla/5.0");
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertTrue(StreamUtil.download(request, response, file, StreamUtil.CTYPE_STREAM));
		assertEquals("hello", response.getContentAsString());
		assertEquals("attachment;filename=report.txt", response.getHeader("Content-Disposition"));
		// A file that does not exist yields false rather than an exception.
		assertFalse(StreamUtil.download(request, response, new File(folder.getRoot(), "missing.txt"), StreamUtil.CTYPE_STREAM));
	}

	@Test
	public void uploadSavesTheFileUnderItsNameInSavePath() throws Exception {
		// The Windows-style path is cut down to a.txt, and an empty response means the upload
		// succeeded.
		assertEquals("", upload(multipart("C:\\docs\\a.txt"), folder.getRoot().getPath(), 100));
		assertEquals("hello", read(new File(folder.getRoot(), "a.txt")));
	}

	@Test
	public void uploadRefusesWithAMessageAndSavesNothing() throws Exception {
		String dir = folder.getRoot().getPath();
		assertEquals("请选择文件", upload(new MockHttpServletRequest("POST", "/upload"), dir, 100));
		assertEquals("上传目录不存在", upload(multipart("a.txt"), new File(dir, "none").getPath(), 100));
		// A limit of 4 is below the five bytes of hello, so the size check refuses it.
		assertEquals("上传文件大小超过限制", upload(multipart("a.txt"), dir, 4));
		assertEquals("上传文件扩展名受限制", upload(multipart("a.exe"), dir, 100));
		MockHttpServletRequest cut = multipart("a.txt");
		// At 60 bytes the body ends inside the part's header line, before any content or closing
		// boundary, so parsing fails.
		cut.setContent(Arrays.copyOf(cut.getContentAsByteArray(), 60));
		assertEquals("上传文件解析失败", upload(cut, dir, 100));
		// None of the refused uploads left a file behind.
		assertEquals(0, folder.getRoot().list().length);
	}

	@Test
	public void uploadOfAMultipartRequestTransfersEachFileUnderItsNameInSavePath() throws Exception {
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.addFile(new MockMultipartFile("file", "a.txt", "text/plain", "hello".getBytes(StandardCharsets.UTF_8)));
		request.addFile(new MockMultipartFile("other", "b.txt", "text/plain", "bye".getBytes(StandardCharsets.UTF_8)));
		String dir = folder.getRoot().getPath();
		assertTrue(StreamUtil.upload(request, dir, ALLOWS));
		assertEquals("hello", read(new File(dir, "a.txt")));
		assertEquals("bye", read(new File(dir, "b.txt")));
		// A plain request that is not multipart returns false.
		assertFalse(StreamUtil.upload(new MockHttpServletRequest(), dir, ALLOWS));
	}
}
