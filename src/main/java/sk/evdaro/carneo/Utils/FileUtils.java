/*
 * Copies or reads raw resources and files as byte streams in 1024-byte chunks, and builds paths
 * under the app's data directory. The read and copy methods report failure as false or null
 * instead of throwing. On IOException they close their streams through closeQuietly.
 */
package sk.evdaro.carneo.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private static final int READ_BUFFER_SIZE = 1024;
	public static final String DIRECTORY_SEPARATOR = "/";

	private static final String DIAL_DIR_NAME = "dials";
	private static final String SPORT_DIR_NAME = "sports";
	
	/**
	 * Returns false if an existing target cannot be deleted or if any IOException occurs. After a
	 * failure partway through the write, the partly written file is not removed.
	 */
	public static boolean copyResource(Context context, int resId, String target) {
	    InputStream in = context.getResources().openRawResource(resId);
	    File out = new File(target);
	    
	    if (out.exists()) {
	    	if (!out.delete()) {
	    		closeQuietly(in);
	    		return false;
	    	}
	    }

	    OutputStream os = null;
	    try {
			// The mkdirs result is ignored. If the directory cannot be created, the
			// FileOutputStream constructor throws FileNotFoundException, an IOException caught
			// below.
			out.getParentFile().mkdirs();
			os = new FileOutputStream(out);
			byte[] buffer = new byte[READ_BUFFER_SIZE];
			int length;
			while((length = in.read(buffer, 0, buffer.length)) != -1){
			    os.write(buffer,0,length);
			}
			
			in.close();
			os.flush();
			os.close();
			
    		return true;
			
		} catch (IOException e) {
			closeQuietly(in);
			closeQuietly(os);
		}
	    
	    return false;
	}


	/**
	 * Returns the whole resource content, or null on IOException.
	 */
	public static byte[] readResource(Context context, int resId) {

		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			// The 1024 here is only the initial capacity; the stream grows as bytes are written.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(READ_BUFFER_SIZE);
			byte[] buffer = new byte[READ_BUFFER_SIZE];
			int length;
			while((length = in.read(buffer, 0, buffer.length)) != -1){
				outputStream.write(buffer, 0, length);
			}

			in.close();
			outputStream.close();

			return outputStream.toByteArray();

		} catch (IOException e) {
			closeQuietly(in);
		}

		return null;
	}

	public static byte[] readFile(String filePath) {
	    File file = new File(filePath);

		// A missing path gives null, the same result as a read error, so callers cannot tell the
		// two apart.
		if (!file.exists()) {
			return null;
		}

		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(READ_BUFFER_SIZE);
			byte[] buffer = new byte[READ_BUFFER_SIZE];
			int length;
			while((length = in.read(buffer, 0, buffer.length)) != -1){
				outputStream.write(buffer, 0, length);
			}

			in.close();
			outputStream.close();

			return outputStream.toByteArray();

		} catch (IOException e) {
			closeQuietly(in);
		}

		return null;
	}

	public static String getApplicationDirectoryPath(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	/**
	 * Yields the app data directory plus "/dials"; the directory itself is not created here.
	 */
	public static String getDialDirectoryPath(Context context) {
		return getApplicationDirectoryPath(context) + DIRECTORY_SEPARATOR + DIAL_DIR_NAME;
	}

	public static String getSportDirectoryPath(Context context) {
		return getApplicationDirectoryPath(context) + DIRECTORY_SEPARATOR + SPORT_DIR_NAME;
	}

	/**
	 * Ignores null and swallows any IOException from close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try { c.close(); } catch (IOException e) { }
	}
}
