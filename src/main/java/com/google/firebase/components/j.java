package com.google.firebase.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.partials.FirebaseNetworkBridge;
import com.safedk.android.utils.Logger;
import com.renvador.app.ActivityInheritor.FileActionActivity;
import com.renvador.app.ActivityInheritor.FileSaveActivity;
import com.renvador.app.MainActivity.MainActivity;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.Home;
import com.renvador.app.StandaloneActivities.ReviewUs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runnable that performs one of several actions on its two arguments, selected by its kind.
 */
public final class j implements Runnable {
  public final int a_5;
  public final Object b_3;
  public final Object c;

  public j(Object firstMember, Object secondMember, int kind) {
    this.a_5 = kind;
    this.b_3 = firstMember;
    this.c = secondMember;
  }

  @Override
  public final void run() {
    // The kind decides how b_3 and c are cast, so a mismatched pair throws ClassCastException when
    // run, not when built.
    switch(a_5) {
      case 2: {
        String url = (String)b_3;
        FileActionActivity.LoadCallback callback =  (FileActionActivity.LoadCallback)c;
        try {
          // guessUrl fills in a missing scheme before the string is parsed.
          URL url2 = new URL(URLUtil.guessUrl(url));
          // A non-HTTP scheme fails this cast; the catch below reports it through onLoadFailed.
          InputStream input = FirebaseNetworkBridge.urlConnectionGetInputStream((HttpURLConnection) url2.openConnection());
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

          callback.onSourceLoaded(source.toString(), url);
        } catch (Exception E) {
          callback.onLoadFailed(E);
        }
        break;
      }
      case 3: {
        FileActionActivity.SourceCodeSaver sourceSaver = (FileActionActivity.SourceCodeSaver) b_3;
        Uri uri = (Uri)c;
        FileActionActivity activity = sourceSaver.activity;
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(activity,
                FileActionActivity.createViewChooser(uri, activity, sourceSaver.mimeType));
        break;
      }
      case 4: {
        FileActionActivity.TextSharer textSharer = (FileActionActivity.TextSharer) b_3;
        Exception error = (Exception)c;
        // A null message shows as "Error : null".
        Toast.makeText(textSharer.activity, "Error : " + error.getMessage(), Toast.LENGTH_LONG).show();
        break;
      }
      case 5:
        FileSaveActivity.FileSaveTask fileSaveTask = (FileSaveActivity.FileSaveTask) b_3;
        Exception E  = (Exception)c;

        Toast.makeText(fileSaveTask.activity.getApplicationContext(),
                String.format("Exception while saving the .PDF file and the exception is %s", E.getMessage()),
                Toast.LENGTH_LONG).show();

        break;
      case 6: {
        Home homeActivity = (Home) b_3;
        String url = (String)c;
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(homeActivity,
                new Intent(homeActivity, MainActivity.class)
                .putExtra(homeActivity.getString(R.string.KEY_url), url)
                .putExtra(homeActivity.getString(R.string.KEY_zoom), homeActivity.zoomCheckBox.isChecked()));
        break;
      }

      case 7: {
        Context context = (Home) b_3;
        Intent intent = (Intent)c;
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context,
                Intent.createChooser(intent, context.getString(R.string.open_folder)));
        break;
      }

      // Every kind outside 2 to 7 ends up here.
      default: {
        ReviewUs reviewUs = (ReviewUs) b_3;
        View view = (View)c;
        reviewUs.close_rating_activity(view);
      }
    }

  }

  /** Starts the activity after reporting the intent for ad-click detection; a null intent is ignored. */
  public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    // Ad-click detection sees the intent before startActivity, so it runs even if starting fails.
    BrandSafetyUtils.detectAdClick(intent, "com.google.firebase");
    context.startActivity(intent);
  }
}
