/*
 * Base activity for saving content through the system document picker. It registers
 * fileSaveLauncher, whose result goes to SavePicker.resultCallback, and builds dated, numbered
 * file names. Its nested dialog shows save progress, then the saved file's name and size, and
 * offers to open the file; its buttons are wired to ClickHandler kind 0 and ActionClickListener
 * kind 0. The static callback and isAdShown are shared by every instance.
 */
package com.renvador.app.ActivityInheritor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.renvador.app.HelperClasses.FileUtils;
import com.renvador.app.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DownloadActivity extends AppCompatActivity
{
	/**
	 * Registration happens in a field initializer, before the activity starts, which the activity
	 * result API requires.
	 */
	public final ActivityResultLauncher<Intent> fileSaveLauncher =
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), SavePicker.resultCallback);
	
	public static boolean isAdShown = false;
	/**
	 * Assigned by SourceCodeSaver.startSaving. It holds the last saver assigned and replaces any
	 * earlier one.
	 */
	public static SaveCallback callback;
	
	/**
	 * Shown while a save runs, then fills in the saved file's details. isReady gates what its OK
	 * button does.
	 */
	public static final class DownloadFinishDialog extends Dialog {
		public final Activity activity;
		
		public final String fileNameLabel;
		public final String fileSizeLabel;
		
		public final MaterialTextView titleView;
		public final MaterialTextView fileNameView;
		public final MaterialTextView fileSizeView;
		
		public final MaterialButton okButton;
		public final MaterialButton actionButton;

		public final LinearLayout infoHolder;

		/**
		 * Set in show(). loadFileInfo logs the time elapsed since then.
		 */
		public long startTime;

		public DownloadFinishDialog(Activity activity, String title, String actionName)
		{
			super(activity, R.style.AppTheme_Dialog);
			this.activity = activity;

			this.fileNameLabel = activity.getString(R.string.File_name) + " :";
			this.fileSizeLabel = activity.getString(R.string.File_size) + " :";

			this.setContentView(R.layout.dialog_download_finish);

			this.titleView = findViewById(R.id.title);
			titleView.setText(title);

			this.actionButton = findViewById(R.id.action_1);
			actionButton.setText(actionName);
			actionButton.setOnClickListener(new ClickHandler(activity, 0));
			// Both buttons start half transparent to mark them as not yet usable. Until the save
			// completes, the action button only shows a wait toast.
			actionButton.setAlpha(0.5f);

			this.okButton = findViewById(R.id.ok);
			// The OK listener checks isReady itself, so a click before completion only shows a
			// wait toast.
			okButton.setOnClickListener(new ActionClickListener(this, activity, 0));
			okButton.setAlpha(0.5f);

			this.infoHolder = findViewById(R.id.info_holder);
			this.fileNameView = findViewById(R.id.filename);
			this.fileSizeView = findViewById(R.id.filesize);

			Window window = this.getWindow();
			if (window != null) {
				// Makes the dialog as wide as the screen and as tall as its content.
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		
		@Override
		public final void show()
		{
			super.show();
			startTime = System.currentTimeMillis();
		}
		
		public final void loadFileInfo(Uri fileUri)
		{
			Activity activity = this.activity;
			String fileName = null;
			
			// fileUri must have a scheme, because a null scheme throws here.
			if (fileUri.getScheme().equals("content")) {
				Cursor cursor = activity.getContentResolver().query(fileUri, null, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
						
						// Falls back to the TITLE column when the provider has no DISPLAY_NAME
						// column.
						if (nameIndex < 0) {
							nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
						}
						
						if (nameIndex >= 0) {
							fileName = cursor.getString(nameIndex);
						}
					}
				} finally {
					if (cursor != null) cursor.close();
				}
			}
			
			// Without a name from the provider, the last path segment is used. For
			// /storage/a/report.pdf that gives report.pdf; a path with no slash is kept whole.
			if (fileName == null) {
				String fileNameCandidate = fileUri.getPath();
				int fileNamePosition = fileNameCandidate.lastIndexOf('/');
				fileName = fileNameCandidate;
				if (fileNamePosition != -1) fileName = fileNameCandidate.substring(fileNamePosition + 1);
			}
			
			String fileSize = fileUri.getScheme().equals("content") ? FileUtils.getFileSize(activity, fileUri) : null;
			boolean sizeMissing = fileSize == null;
			boolean docIsDownload = "com.android.providers.downloads.documents".equals(fileUri.getAuthority());
			
			// Only downloads-provider documents get this retry. Their document id must parse as a
			// long, or parseLong throws NumberFormatException.
			if (sizeMissing & docIsDownload) {
				fileSize = FileUtils.getFileSize(
					activity,
					ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"),
						Long.parseLong(DocumentsContract.getDocumentId(fileUri))
					)
				);
			}
			
			if (fileSize == null) {
				// For uris that aren't content uris, the size comes from the file on disk.
				// File.length() returns 0 when the file doesn't exist.
				fileSize = Formatter.formatFileSize(activity, new File(fileUri.getPath()).length());
			}
			if (fileSize == null) {
				fileSize = Formatter.formatFileSize(activity, 0L);
			}

			// Because the view update is posted with runOnUiThread, loadFileInfo can be called
			// from any thread.
			activity.runOnUiThread(new SpanUpdateRunnable(this, fileName, fileSize, 0));
			
			long endTime = System.currentTimeMillis();
			Log.d(
				FileUtils.class.getSimpleName(),
				"TimeInSeconds : " + TimeUnit.MILLISECONDS.toSeconds(endTime - startTime) + " Time in Millis : " + (endTime - startTime)
			);
		}
		
		/**
		 * Read by the OK button's listener. While it is false, a click only shows a wait toast.
		 */
		public boolean isReady = false;
		
		/**
		 * The save failed: the dialog closes and the user is told why.
		 */
		public final void onDownloadFailed(Exception exception)
		{
			dismiss();
			Toast.makeText(activity, activity.getString(R.string.error) + " : " + exception.getMessage(), Toast.LENGTH_LONG).show();
		}

		/**
		 * Offers the apps that can open the saved file.
		 */
		public final void openFile(Uri uri)
		{
			activity.startActivity(FileActionActivity.createViewChooser(uri, activity, activity.getContentResolver().getType(uri)));
		}

		/**
		 * Posts TaskRunnable with the new action and message to the UI thread, so callers may be
		 * on a worker thread.
		 */
		public final void notifyComplete(Runnable newAction, String message)
		{
			Log.d(DownloadFinishDialog.class.getSimpleName(), "complete : 1");
			activity.runOnUiThread(new TaskRunnable(this, newAction, message));
		}
	}
	
	public interface SaveCallback
	{
		void onError(Exception exception);
		
		void onFileSaved(Uri uri);
	}
	
	public final String generateFileName(String url, String mimeType)
	{
		MimeTypeMap singleton = MimeTypeMap.getSingleton();
		String ext = singleton.getExtensionFromMimeType(mimeType);
		
		// These fallbacks already include the dot. Extensions from MimeTypeMap come without one,
		// and the check below adds it.
		if (ext == null) {
			if (mimeType.equals("text/html")) {
				ext = ".html";
			} else if (mimeType.equals("text/plain")) {
				ext = ".txt";
			} else if (mimeType.equals("application/pdf")) {
				ext = ".pdf";
			}
		}
		
		if (!ext.startsWith(".")) {
			ext = "." + ext;
		}
		String currentDate = (String) DateFormat.format("dd-MM-yyyy", new Date().getTime());
		SharedPreferences fileSaveNamePreference = getSharedPreferences("File", Context.MODE_PRIVATE);

		try {
			URL parsedUrl = new URL(URLUtil.guessUrl(url));
			// Slashes become dashes, so a path of / leaves the name ending in a dash, and no
			// second dash is added before the date.
			String filePath = parsedUrl.getPath().replaceAll("/", "-");
			String fileName = parsedUrl.getHost().replace("www.", "") + filePath;
			
			if (fileName.trim().endsWith("-")) {
				fileName += currentDate + " (";
			} else {
				fileName += "-" + currentDate + " (";
			}
			
			// The name prefix keys a counter that keeps repeated saves apart
			int counter = fileSaveNamePreference.getInt(fileName, 0);
			String savedName = fileName + counter + ")" + ext;
			
			// The counter is stored only after the name is built, so the first save for a prefix
			// is numbered 0.
			fileSaveNamePreference.edit().putInt(fileName, ++counter).apply();
			
			return savedName;
		} catch (MalformedURLException exception) {
			// A url that can't be parsed falls back to a name made only of the date, with its own
			// counter keyed by the date.
			int counter = fileSaveNamePreference.getInt(currentDate, 0);
			String fileName = currentDate + " (" + counter + ")" + ext;
			
			fileSaveNamePreference.edit().putInt(currentDate, ++counter).apply();
			
			exception.printStackTrace();
			return fileName;
		}
	}
}
