/*
 * Static helpers that read, write and delete text files in the app's private internal storage,
 * reporting failure through return values rather than exceptions.
 */
package app.selbefen;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStore {

	/**
	 * Returns null when the file cannot be opened; otherwise returns the text, read in chunks of
	 * 8192 characters with the default charset. An empty file gives "".
	 */
	public static String readFile(Context ctx, String name) {

		String content = "";
		InputStreamReader reader;
		char[] inputBuffer;
		try {
			FileInputStream fis = ctx.openFileInput(name);
			reader = new InputStreamReader(fis);

			inputBuffer = new char[8192];
		} catch (IOException e) {
			content = null;
			e.printStackTrace();
			return content;
		}

		try {
			StringBuilder data = new StringBuilder("");

			int read;

			while ((read = reader.read(inputBuffer)) > 0) {

				String readstring = String.copyValueOf(inputBuffer, 0, read);

				data.append(readstring);
				content = data.toString();
			}

			reader.close();
		} catch (IOException e) {
			// what was read before the error is still returned
			e.printStackTrace();
		}

		return content;

	}

	/**
	 * MODE_PRIVATE replaces any existing content, and any exception makes the method return false.
	 */
	public static boolean writeFile(Context ctx, String name, String content) {
		boolean written = false;
		try {
			FileOutputStream fOut = ctx.openFileOutput(name,
					Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);

			// Write the string to the file; the writer closes the stream on failure too
			try {
				osw.write(content);
			} finally {
				osw.close();
			}

			written = true;
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return written;
	}

	/**
	 * Returns true when the file is already absent, otherwise the result of the delete.
	 */
	public static boolean removeFile(Context ctx, String name) {

		boolean done = true;
		File file = ctx.getFileStreamPath(name);

		if (file.exists()) {
			done = ctx.deleteFile(name);
		}
		return done;
	}
}
