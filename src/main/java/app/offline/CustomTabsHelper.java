package app.offline;

import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;

public class CustomTabsHelper {

  public static void referenceSession(CustomTabsSession session) {
    // The reference is created but not kept anywhere.
    new WeakReference<>(session);
  }
}
