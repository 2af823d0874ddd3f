/*
 * Adds saving and sharing of loaded text on top of DownloadActivity. SourceCodeSaver shows a
 * progress dialog and hands the text to ActionRunnable on a single-thread executor. It then asks
 * the document picker for a destination with a generated name, writes the bytes and reports the
 * file in the dialog. TextSharer writes the text to a .txt file in app storage and sends it with a
 * share intent, optionally after an interstitial. Both inner classes take the loaded text or
 * failure through LoadCallback, and the saver also sets itself as DownloadActivity.callback.
 */
package com.renvador.app.ActivityInheritor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.HelperClasses.AdConfig;
import com.renvador.app.R;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;

public class FileActionActivity extends DownloadActivity
{
	public static final int NO_FLAG = 0;

	public static Intent createViewChooser(Uri uri, Context context, String mimeType)
	{
		Intent viewIntent;

		try {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			// Installs a VM policy built with no detections, which replaces the current one.
			StrictMode.setVmPolicy(builder.build());
			// The grant is made with no mode flags. Any exception from the policy change or the
			// grant is ignored, so the chooser is still built.
			context.grantUriPermission("com.renvador.app", uri, NO_FLAG);
		}catch (Exception ignored) { }

		// ACTION_VIEW on every version: far more apps open a file for it than for ACTION_QUICK_VIEW.
		String action = Intent.ACTION_VIEW;
		viewIntent = new Intent(action)
			.putExtra(Intent.EXTRA_STREAM, uri)
			.setDataAndType(uri, mimeType)
			.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		return Intent.createChooser(viewIntent, context.getString(R.string.view_file));
	}

	public final class SourceCodeSaver implements LoadCallback, SaveCallback
	{
		public final FileActionActivity activity = FileActionActivity.this;

		public DownloadFinishDialog progressDialog;

		/**
		 * Set in onSourceLoaded before the picker opens, and written out in onFileSaved.
		 */
		public byte[] content;

		public String mimeType;

		/**
		 * Sets mimeType before loading starts, because onSourceLoaded uses it both for the picker
		 * type and for the file name. The dialog is shown and this saver is set as the static
		 * callback before the background work begins.
		 */
		public final void startSaving(String content, String mimeType)
		{
			this.mimeType = mimeType;
			progressDialog = new DownloadFinishDialog(FileActionActivity.this, getString(R.string.saving_files), getString(R.string.view_file));
			progressDialog.show();

			DownloadActivity.callback = this;
			Executors.newSingleThreadExecutor().execute(new ActionRunnable(content, this, 2));
		}

		@Override
		public final void onSourceLoaded(String content, String url)
		{
			Log.d(FileActionActivity.class.getSimpleName(), "SourceCodeLoadedSuccessfully");
			// getBytes() uses the platform default charset, which on Android is UTF-8.
			this.content = content.getBytes();
			fileSaveLauncher.launch(new Intent(Intent.ACTION_CREATE_DOCUMENT)
				.setType(mimeType)
				.addCategory(Intent.CATEGORY_OPENABLE)
				.putExtra(Intent.EXTRA_TITLE, generateFileName(url, mimeType))
			);
		}

		@Override
		public final void onLoadFailed(Exception exception)
		{
			exception.printStackTrace();
			Log.d(FileActionActivity.class.getSimpleName(), "SourceCodeFailedToLoad");
			// The dialog is closed right away, and FileActionRunnable kind 2 reports the exception
			// on the UI thread.
			progressDialog.dismiss();
			runOnUiThread(new FileActionRunnable(this, exception, 2));
		}

		@Override
		public final void onError(Exception exception)
		{
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(exception);
		}

		@Override
		public final void onFileSaved(Uri uri)
		{
			try {
				// The saved uri is stored as a string under the key "uri", in the preferences
				// named by KEY_url.
				getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE)
					.edit().putString("uri", String.valueOf(uri)).apply();

				try (OutputStream stream = getContentResolver().openOutputStream(uri)) {
					// A null stream ends the method early, leaving the progress dialog open and
					// the file info not loaded.
					if (stream == null) return;

					stream.write(content);
				}

				progressDialog.loadFileInfo(uri);
				// ActionRunnable kind 3 built with the uri becomes the dialog's new action.
				// notifyComplete posts it along with the saved-file message.
				progressDialog.notifyComplete(new ActionRunnable(this, uri, 3), getString(R.string.saved_file));
			} catch (Exception exception) {
				exception.printStackTrace();
				FirebaseCrashlytics.getInstance().recordException(exception);
				progressDialog.onDownloadFailed(exception);
			}
		}
	}

	public final class TextSharer implements LoadCallback
	{
		public final FileActionActivity activity = FileActionActivity.this;

		public Snackbar snackbar;

		public final void startShare(String content)
		{
			// LENGTH_INDEFINITE keeps the snackbar up until onSourceLoaded dismisses it. It needs
			// a view with id main in the current layout.
			snackbar = Snackbar.make(findViewById(R.id.main), getString(R.string.sharing_files), Snackbar.LENGTH_INDEFINITE);
			snackbar.show();

			Executors.newSingleThreadExecutor().execute(new ActionRunnable(content, this, 2));
		}

		@Override
		public final void onSourceLoaded(String content, String url)
		{
			snackbar.dismiss();
			File shareFile;
			try {
				URL parsedUrl = new URL(URLUtil.guessUrl(url));
				String fileName = parsedUrl.getHost().replace("www.", "") + ".txt";
				String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
				
				shareFile = new File(path);
			} catch (MalformedURLException exception) {
				shareFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "SharedFile.txt");
			}

			Log.d("DebugLog", shareFile.toString());

			if (shareFile.exists()) {
				//noinspection ResultOfMethodCallIgnored
				shareFile.delete();
			}

			try {
				try (Writer fileWriter = new FileWriter(shareFile)) {
					fileWriter.append(content);
				}

				Intent intent = new Intent(Intent.ACTION_SEND)
					.setType("text/plain")
					.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FileActionActivity.this, "com.renvador.app.provider", shareFile));

				FileActionRunnable callback = new FileActionRunnable(this, intent, 3);

				// A remote config flag decides whether an interstitial comes before sharing.
				// Either way, FileActionRunnable kind 3 with the send intent is what gets passed
				// on.
				boolean adEnabled = AdConfig.remoteConfig.get().getBoolean("ShouldShowAdBetweenSharingAndSavingCode");
				if (adEnabled) {
					InterstitialAdManager.showInterstitial(FileActionActivity.this, callback);
				} else {
					InterstitialAdManager.runSafely(callback);
				}
			} catch (Exception exception) {
				// The toast is posted to the UI thread so this catch works even when the method
				// runs off it.
				runOnUiThread(() -> Toast.makeText(FileActionActivity.this, "Error : " + exception.getMessage(), Toast.LENGTH_LONG).show());
				FirebaseCrashlytics.getInstance().recordException(exception);
			}
		}

		@Override
		public final void onLoadFailed(Exception exception)
		{
			runOnUiThread(new ActionRunnable(this, exception, 4));
		}
	}

	public interface LoadCallback
	{
		void onSourceLoaded(String content, String url);

		void onLoadFailed(Exception exception);
	}
}
