/*
 * Puts several unrelated actions behind one Runnable so they can be posted to a thread or handler.
 * The constructor stores two untyped arguments and a kind, and run() casts them by that kind. Kind
 * 2 downloads a page's text on the calling thread and reports it to a
 * FileActionActivity.LoadCallback; 3, 6 and 7 start activities through startActivitySafely; 4 and
 * 5 show error toasts; every other kind closes the ReviewUs rating screen.
 */
package com.renvador.app.ActivityInheritor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.partials.FirebaseNetworkBridge;
import com.safedk.android.utils.Logger;
import com.renvador.app.MainActivity.MainActivity;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.Home;
import com.renvador.app.StandaloneActivities.ReviewUs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable that performs one of several actions on its two arguments, selected by its kind.
 */
public final class ActionRunnable implements Runnable {
  public final int kind;
  public final Object first;
  public final Object second;

  public ActionRunnable(Object firstMember, Object secondMember, int kind) {
    this.kind = kind;
    this.first = firstMember;
    this.second = secondMember;
  }

  @Override
  public final void run() {
    // The kind decides how first and second are cast, so a mismatched pair throws
    // ClassCastException when run, not when built.
    switch(kind) {
      case 2: {
        // The download runs on whichever thread calls run(); on the main thread Android rejects
        // the network access, and that exception lands in onLoadFailed.
        String url = (String)first;
        FileActionActivity.LoadCallback callback =  (FileActionActivity.LoadCallback)second;
        try {
          // guessUrl fills in a missing scheme before the string is parsed.
          URL parsedUrl = new URL(URLUtil.guessUrl(url));
          // A non-HTTP scheme fails this cast; the catch below reports it through onLoadFailed.
          InputStream input = FirebaseNetworkBridge.urlConnectionGetInputStream((HttpURLConnection) parsedUrl.openConnection());
          // InputStreamReader with no charset decodes with the platform default, not with the
          // charset the server declares.
          BufferedReader reader = new BufferedReader(new InputStreamReader(input));
          StringBuilder source = new StringBuilder();

          String nextLine;
          // readLine strips line endings, so CRLF comes back as LF and the result always ends with
          // a newline when any line was read. The stream is closed even when a read fails.
          try (input) {
            while((nextLine = reader.readLine()) != null) {
              source.append(nextLine).append("\n");
            }
          }

          // The url as given, not the guessed one, is passed back with the source.
          callback.onSourceLoaded(source.toString(), url);
        } catch (Exception exception) {
          // Every failure lands here: a malformed URL, a non-HTTP scheme, a read error, or an
          // exception thrown by onSourceLoaded itself.
          callback.onLoadFailed(exception);
        }
        break;
      }
      case 3: {
        FileActionActivity.SourceCodeSaver sourceSaver = (FileActionActivity.SourceCodeSaver) first;
        Uri uri = (Uri)second;
        // Opens the saved file: the chooser is built from the Uri and the saver's mime type, then
        // launched from the saver's activity.
        FileActionActivity activity = sourceSaver.activity;
        startActivitySafely(activity,
                FileActionActivity.createViewChooser(uri, activity, sourceSaver.mimeType));
        break;
      }
      case 4: {
        FileActionActivity.TextSharer textSharer = (FileActionActivity.TextSharer) first;
        Exception error = (Exception)second;
        // A null message shows as "Error : null".
        Toast.makeText(textSharer.activity, "Error : " + error.getMessage(), Toast.LENGTH_LONG).show();
        break;
      }
      case 5:
        FileSaveActivity.FileSaveTask fileSaveTask = (FileSaveActivity.FileSaveTask) first;
        Exception exception = (Exception)second;

        // As in kind 4, a null message appears as the word null inside the sentence.
        Toast.makeText(fileSaveTask.activity.getApplicationContext(),
                String.format("Exception while saving the .PDF file and the exception is %s", exception.getMessage()),
                Toast.LENGTH_LONG).show();

        break;
      case 6: {
        Home homeActivity = (Home) first;
        String url = (String)second;
        // Opens MainActivity with the entered url and the zoom checkbox's state as extras; both
        // keys come from string resources, so the receiver must read the same resource keys.
        startActivitySafely(homeActivity,
                new Intent(homeActivity, MainActivity.class)
                .putExtra(homeActivity.getString(R.string.KEY_url), url)
                .putExtra(homeActivity.getString(R.string.KEY_zoom), homeActivity.zoomCheckBox.isChecked()));
        break;
      }

      case 7: {
        Context context = (Home) first;
        Intent intent = (Intent)second;
        startActivitySafely(context,
                Intent.createChooser(intent, context.getString(R.string.open_folder)));
        break;
      }

      // Every kind outside 2 to 7 ends up here.
      default: {
        // ReviewRequestListener posts kind 8, which reaches this branch, to close the rating
        // screen after the in-app review.
        ReviewUs reviewUs = (ReviewUs) first;
        View view = (View)second;
        reviewUs.close_rating_activity(view);
      }
    }

  }

  /** Starts the activity after reporting the intent for ad-click detection; a null intent is ignored. */
  public static void startActivitySafely(Context context, Intent intent) {
    // The log line is written before the null check, so it appears even when no activity starts.
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    // Ad-click detection sees the intent before startActivity, so it runs even if starting fails.
    BrandSafetyUtils.detectAdClick(intent, "com.google.firebase");
    context.startActivity(intent);
  }
}
