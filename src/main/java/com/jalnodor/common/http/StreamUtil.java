/*
 * Moves files between HTTP requests and disk. download streams a file to the response as an
 * attachment, setting type, name and length headers before copying it in 4 MiB chunks. The two
 * upload overloads save each uploaded file part into savePath under its bare file name, and accept
 * it only when its lowercased extension is in allows. The first needs a request already wrapped as
 * a Spring multipart request and reports by boolean. The second parses the raw request with
 * Commons FileUpload and reports failures as text written to the response.
 */
package com.jalnodor.common.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 读取文件/输出文件 - 流操作
 *
 */
public class StreamUtil {

	/**
	 * ContentType
	 **/
	public static final String CTYPE_STREAM = "application/octet-stream";
	public static final String CTYPE_X_DONWLOAD = "application/x-download";
	public static final String CTYPE_PDF = "application/pdf";
	public static final String CTYPE_EXCEL = "application/vnd.ms-excel";
	public static final String CTYPE_WORD = "application/msword";
	public static final String CTYPE_PPT = "application/vnd.ms-powerpoint";

	/** 缓存大小 **/
	private static final int BUFFER_SIZE = 1024 * 1024 * 4;

	/** 下载文件 **/
	public static boolean download(HttpServletRequest req, HttpServletResponse resp, File f, String contentType) {

		try {
			// A missing file returns false before any header is touched, so the response stays as
			// the caller left it.
			if (!f.exists()) {
				return false;
			}

			String fName = f.getName();
			// For MSIE the name is encoded in the platform default charset, otherwise in UTF-8,
			// and the bytes are rewrapped as ISO-8859-1 so each byte becomes one char of the
			// header value.
			if (req.getHeader("User-Agent").contains("MSIE")) {
				fName = new String(fName.getBytes(), "ISO-8859-1");
			} else {
				fName = new String(fName.getBytes("UTF-8"), "ISO-8859-1");
			}

			InputStream is = new BufferedInputStream(new FileInputStream(f));
			// reset drops any headers and body already buffered, so it must come before the
			// addHeader calls.
			resp.reset();
			resp.addHeader("Content-Type", contentType);
			resp.addHeader("Content-Disposition", "attachment;filename=" + fName);
			resp.addHeader("Content-Length", String.valueOf(f.length()));

			OutputStream os = new BufferedOutputStream(resp.getOutputStream());

			// 输出到Response
			byte[] buffer = new byte[BUFFER_SIZE];
			int i = -1;
			while ((i = is.read(buffer)) != -1) {
				os.write(buffer, 0, i);
			}
			is.close();
			os.flush();
			os.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The resolver only tests whether the request is multipart; the request must already be a
	 * MultipartHttpServletRequest, and a failed cast lands in the catch and returns false.
	 */
	public static boolean upload(HttpServletRequest req, String savePath, List<String> allows) {
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(
				req.getSession().getServletContext());

		try {

			if (!multipartResolver.isMultipart(req)) {
				return false;
			}

			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) req;
			Iterator<String> iterator = multipartRequest.getFileNames();
			while (iterator.hasNext()) {
				MultipartFile file = multipartRequest.getFile(iterator.next());
				if (file != null) {
					// 每个文件以其文件名(去掉客户端传来的路径部分)存入 savePath 目录, 扩展名须在 allows 中
					String fileName = file.getOriginalFilename();
					// Keeps the text after the last slash or backslash: C:\dir\a.JPG gives a.JPG,
					// and a name with neither separator stays whole, since max(-1,-1)+1 is 0.
					fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
					// allows must hold lowercase extensions without the dot: a.JPG is checked as
					// jpg, and a name with no dot is compared whole. A rejection returns false,
					// but files saved earlier in the loop stay on disk.
					if (!allows.contains(fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase())) {
						return false;
					}
					file.transferTo(new File(savePath, fileName));
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 上传文件到指定目录
	 * 
	 * @param request
	 * @param response
	 * @param savePath
	 *            上传文件保存目录
	 * @param maxSize
	 *            最大文件大小
	 * @param allows
	 *            允许上传的文件扩展名
	 */
	public static void upload(HttpServletRequest request, HttpServletResponse response, String savePath, long maxSize,
			List<String> allows) {

		String fileName = null;// 完整文件名
		PrintWriter out = null; // 打印过程信息
		try {
			out = response.getWriter();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 不是正常的上传
		if (!ServletFileUpload.isMultipartContent(request)) {
			// Each failure writes one message and returns; success writes nothing, so an empty
			// body means every file part was saved.
			out.write("请选择文件");
			return;
		}
		File uploadDir = new File(savePath);
		if (!uploadDir.isDirectory()) {
			out.write("上传目录不存在");
			return;
		}
		// 检查目录写权限
		if (!uploadDir.canWrite()) {
			out.write("上传目录没有写权限");
			return;
		}
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		// UTF-8 header encoding lets non-ASCII file names in the part headers decode correctly.
		upload.setHeaderEncoding("UTF-8");
		List<FileItem> items = null;
		try {
			items = upload.parseRequest(request);
		} catch (FileUploadException e) {
			e.printStackTrace();
			out.write("上传文件解析失败");
			return;
		}
		Iterator<FileItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			FileItem item = iterator.next();
			fileName = item.getName();
			// 处理上传的文件 - 不是表单字段
			if (!item.isFormField()) {
				// 校验大小
				if (item.getSize() > maxSize) {
					// Reached only when the size in bytes is strictly greater than maxSize; files
					// written in earlier iterations remain.
					out.write("上传文件大小超过限制");
					return;
				}
				// 只保留文件名，去掉客户端传来的路径部分
				fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
				// 验证扩展名
				String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
				if (!allows.contains(fileSuffix)) {
					out.write("上传文件扩展名受限制");
					return;
				}
				File uploadedFile = new File(savePath, fileName);
				try {
					item.write(uploadedFile);
				} catch (Exception e) {
					e.printStackTrace();
					out.write("上传文件保存失败");
					return;
				}
			}
		}
	}
}
