// Stand-in for the cross-promotion feed library: a small working replacement that fetches the app's own XML feed and saves its images.
package com.moreappslibrary;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a feed of &lt;app&gt; entries, each with &lt;name&gt;, &lt;icon&gt; (url), &lt;link&gt;,
 * &lt;campaign&gt;, &lt;description&gt;, &lt;button&gt;, &lt;banner&gt; (url), &lt;buttoncolor&gt; and
 * &lt;textcolor&gt;, on a background thread. The images asked for are saved in the files folder under
 * the names getIcon() and getBigBanner1() return; only then does getVAlBool() turn true. Index n of
 * every list describes the same app.
 */
public class MoreappsData {

    private static final String[] TAGS = {"name", "icon", "link", "campaign", "description", "button", "banner", "buttoncolor", "textcolor"};

    private final File filesDir;
    private volatile boolean ready = false;
    private volatile boolean closed = false;
    private Map<String, ArrayList<String>> feed = emptyFeed();

    public MoreappsData(Activity activity) {
        filesDir = activity.getFilesDir();
    }

    /** The int flags choose the images to save: the first one the icons, the third one the big banners. */
    public void getXMLString(Activity activity, final String url, String type, final int icons, int unused, final int bigBanners, int unused2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, ArrayList<String>> read = parse(url);
                    if (icons == 1) {
                        download(read.get("icon"));
                    }
                    if (bigBanners == 1) {
                        download(read.get("banner"));
                    }
                    if (!closed) {
                        feed = read;
                        ready = true;
                    }
                } catch (Exception e) {
                    Log.e("MoreappsData", "feed failed: " + url + " " + e);
                }
            }
        }, "moreapps-" + type).start();
    }

    /** Downloads the images of type "icon" or "popupbanner" again, in the background. */
    public void DownloadImageAgain(String type) {
        final ArrayList<String> urls = feed.get(type.equals("icon") ? "icon" : "banner");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(urls);
            }
        }).start();
    }

    public void CloseParserMA() {
        closed = true;
    }

    public boolean getVAlBool() {
        return ready;
    }

    public ArrayList<String> getAppName() {
        return feed.get("name");
    }

    public ArrayList<String> getIcon() {
        return fileNames(feed.get("icon"));
    }

    public ArrayList<String> getAppLink() {
        return feed.get("link");
    }

    public ArrayList<String> getCampaignName() {
        return feed.get("campaign");
    }

    public ArrayList<String> getLongDescription() {
        return feed.get("description");
    }

    public ArrayList<String> getButtonText() {
        return feed.get("button");
    }

    public ArrayList<String> getBigBanner1() {
        return fileNames(feed.get("banner"));
    }

    public ArrayList<String> getInstallButtonColor() {
        return feed.get("buttoncolor");
    }

    public ArrayList<String> getInstallTextColor() {
        return feed.get("textcolor");
    }

    private static Map<String, ArrayList<String>> emptyFeed() {
        Map<String, ArrayList<String>> feed = new HashMap<String, ArrayList<String>>();
        for (String tag : TAGS) {
            feed.put(tag, new ArrayList<String>());
        }
        return feed;
    }

    private static Map<String, ArrayList<String>> parse(String url) throws Exception {
        Map<String, ArrayList<String>> read = emptyFeed();
        InputStream in = new URL(url).openStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && read.containsKey(parser.getName())) {
                    read.get(parser.getName()).add(parser.nextText().trim());
                }
            }
        } finally {
            in.close();
        }
        return read;
    }

    private static ArrayList<String> fileNames(ArrayList<String> urls) {
        ArrayList<String> names = new ArrayList<String>();
        for (String url : urls) {
            names.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return names;
    }

    /** Saves each image; one that fails is left out, and the app asks for it again. */
    private void download(ArrayList<String> urls) {
        for (String url : urls) {
            if (closed) {
                return;
            }
            File file = new File(filesDir, url.substring(url.lastIndexOf('/') + 1));
            try {
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } catch (Exception e) {
                file.delete();
                Log.e("MoreappsData", "image failed: " + url + " " + e);
            }
        }
    }
}
