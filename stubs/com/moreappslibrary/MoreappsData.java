// Small working replacement for the cross-promotion feed library: fetches the app's own XML feed and its images.
package com.moreappslibrary;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a feed of the form
 * <pre>
 * &lt;apps&gt;&lt;app&gt;&lt;name/&gt;&lt;icon/&gt;&lt;link/&gt;&lt;campaign/&gt;&lt;description/&gt;&lt;button/&gt;&lt;banner/&gt;&lt;buttoncolor/&gt;&lt;textcolor/&gt;&lt;/app&gt;...&lt;/apps&gt;
 * </pre>
 * on a background thread, saves the images asked for into the files directory under the names
 * that {@link #getIcon()} and {@link #getBigBanner1()} return, and then turns
 * {@link #getVAlBool()} true. Each getter returns one of the parallel lists: index n of every
 * list describes the same app. A failed fetch or parse leaves the flag false and the lists empty.
 */
public class MoreappsData {

    private static final String TAG = "MoreappsData";
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_FEED_BYTES = 1 << 20;
    private static final int MAX_IMAGE_BYTES = 8 << 20;

    /** One parsed feed; built whole by the worker, then published through {@link #feed}. */
    private static final class Feed {
        final ArrayList<String> appName = new ArrayList<String>();
        final ArrayList<String> icon = new ArrayList<String>();
        final ArrayList<String> iconUrl = new ArrayList<String>();
        final ArrayList<String> appLink = new ArrayList<String>();
        final ArrayList<String> campaignName = new ArrayList<String>();
        final ArrayList<String> longDescription = new ArrayList<String>();
        final ArrayList<String> buttonText = new ArrayList<String>();
        final ArrayList<String> bigBanner1 = new ArrayList<String>();
        final ArrayList<String> bigBanner1Url = new ArrayList<String>();
        final ArrayList<String> installButtonColor = new ArrayList<String>();
        final ArrayList<String> installTextColor = new ArrayList<String>();
    }

    private final Context context;
    private final Object downloadLock = new Object();

    private volatile Feed feed = new Feed();
    private volatile boolean ready = false;
    private volatile boolean closed = false;
    private volatile Thread worker;
    private volatile File filesDir;
    private volatile boolean wantIcons, wantBanners;

    public MoreappsData(Activity activity) {
        Context app = activity.getApplicationContext();
        context = app != null ? app : activity;
    }

    /**
     * Starts fetching the feed at url. The int flags choose the images to save: the first one
     * icons, the third one big banners (the second and fourth are not used).
     */
    public void getXMLString(Activity activity, final String url, String type, int icons, int unused1, int bigBanners, int unused2) {
        if (closed) {
            return;
        }
        filesDir = (activity != null ? activity : context).getFilesDir();
        wantIcons = icons != 0;
        wantBanners = bigBanners != 0;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                load(url);
            }
        }, "moreapps-" + type);
        t.setDaemon(true);
        worker = t;
        t.start();
    }

    /** Downloads the images of the given type ("icon" or "popupbanner") again, in the background. */
    public void DownloadImageAgain(final String type) {
        final Feed f = feed;
        if (closed || !ready || f.appName.isEmpty()) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String ty = type == null ? "" : type.toLowerCase(Locale.ROOT);
                boolean icons = ty.contains("icon") || (!ty.contains("banner") && wantIcons);
                boolean banners = ty.contains("banner") || (!ty.contains("icon") && wantBanners);
                if (icons) {
                    downloadAll(f.iconUrl, f.icon);
                }
                if (banners) {
                    downloadAll(f.bigBanner1Url, f.bigBanner1);
                }
            }
        }, "moreapps-again");
        t.setDaemon(true);
        t.start();
    }

    /** Stops all further work; the lists and the ready flag are left as they are. */
    public void CloseParserMA() {
        closed = true;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
    }

    public boolean getVAlBool() {
        return ready;
    }

    public ArrayList<String> getAppName() {
        return feed.appName;
    }

    /** File names (in the files directory) of the icons. */
    public ArrayList<String> getIcon() {
        return feed.icon;
    }

    public ArrayList<String> getAppLink() {
        return feed.appLink;
    }

    public ArrayList<String> getCampaignName() {
        return feed.campaignName;
    }

    public ArrayList<String> getLongDescription() {
        return feed.longDescription;
    }

    public ArrayList<String> getButtonText() {
        return feed.buttonText;
    }

    /** File names (in the files directory) of the big banners. */
    public ArrayList<String> getBigBanner1() {
        return feed.bigBanner1;
    }

    public ArrayList<String> getInstallButtonColor() {
        return feed.installButtonColor;
    }

    public ArrayList<String> getInstallTextColor() {
        return feed.installTextColor;
    }

    private void load(String url) {
        try {
            byte[] xml = fetch(url, MAX_FEED_BYTES);
            if (xml == null) {
                Log.w(TAG, "feed not available: " + url);
                return;
            }
            Feed f = parse(new URL(url), xml);
            if (wantIcons && !downloadAll(f.iconUrl, f.icon)) {
                Log.w(TAG, "some icons could not be saved");
            }
            if (wantBanners && !downloadAll(f.bigBanner1Url, f.bigBanner1)) {
                Log.w(TAG, "some banners could not be saved");
            }
            if (closed || Thread.currentThread().isInterrupted()) {
                return;
            }
            feed = f;
            ready = true;
        } catch (Exception e) {
            Log.w(TAG, "feed failed: " + url + ": " + e);
        }
    }

    private static Feed parse(URL base, byte[] xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(xml), null);
        Feed f = new Feed();
        Map<String, String> app = null;
        for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String tag = parser.getName().toLowerCase(Locale.ROOT);
                if (tag.equals("app")) {
                    app = new HashMap<String, String>();
                } else if (app != null) {
                    app.put(tag, parser.nextText().trim());
                }
            } else if (ev == XmlPullParser.END_TAG && app != null && "app".equalsIgnoreCase(parser.getName())) {
                add(f, base, app);
                app = null;
            }
        }
        return f;
    }

    private static void add(Feed f, URL base, Map<String, String> app) throws IOException {
        String name = value(app, "name");
        String link = value(app, "link");
        if (name.isEmpty() || link.isEmpty()) {
            return;
        }
        String icon = absolute(base, value(app, "icon"));
        String banner = absolute(base, value(app, "banner"));
        f.appName.add(name);
        f.appLink.add(link);
        f.iconUrl.add(icon);
        f.icon.add(fileName(icon));
        f.bigBanner1Url.add(banner);
        f.bigBanner1.add(fileName(banner));
        f.campaignName.add(value(app, "campaign"));
        f.longDescription.add(value(app, "description"));
        f.buttonText.add(value(app, "button"));
        f.installButtonColor.add(value(app, "buttoncolor"));
        f.installTextColor.add(value(app, "textcolor"));
    }

    private static String value(Map<String, String> app, String key) {
        String v = app.get(key);
        return v == null ? "" : v;
    }

    private static String absolute(URL base, String url) throws IOException {
        return url.isEmpty() ? "" : new URL(base, url).toString();
    }

    /** The last path segment of url, limited to safe characters ("" when there is none). */
    private static String fileName(String url) {
        if (url.isEmpty()) {
            return "";
        }
        String path;
        try {
            path = new URL(url).getPath();
        } catch (IOException e) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return "";
        }
        return name;
    }

    /** Saves each url under the matching file name; true when all were saved. */
    private boolean downloadAll(ArrayList<String> urls, ArrayList<String> names) {
        File dir = filesDir;
        boolean all = true;
        for (int i = 0; i < urls.size(); i++) {
            if (closed || Thread.currentThread().isInterrupted()) {
                return false;
            }
            String url = urls.get(i);
            String name = names.get(i);
            if (url.isEmpty() || name.isEmpty() || dir == null) {
                all = false;
                continue;
            }
            try {
                byte[] data = fetch(url, MAX_IMAGE_BYTES);
                if (data == null) {
                    all = false;
                    continue;
                }
                synchronized (downloadLock) {
                    File target = new File(dir, name);
                    File part = new File(dir, name + ".part");
                    OutputStream os = new FileOutputStream(part);
                    try {
                        os.write(data);
                    } finally {
                        os.close();
                    }
                    if (!part.renameTo(target)) {
                        part.delete();
                        all = false;
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "image failed: " + url + ": " + e);
                all = false;
            }
        }
        return all;
    }

    /** The body of a 200 response, or null for any other status. */
    private static byte[] fetch(String url, int maxBytes) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    if (bos.size() + n > maxBytes) {
                        throw new IOException("response too large: " + url);
                    }
                    bos.write(buf, 0, n);
                }
                int expected = conn.getContentLength();
                if (expected >= 0 && bos.size() != expected) {
                    throw new IOException("short response: " + url);
                }
                return bos.toByteArray();
            } finally {
                is.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
