package app.webview;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;

// Asks whether the web view may load the URL and hands the answer back to the waiting thread.
public class WebViewLoadTask implements Runnable {
    public final int viewIndex;
    public final String url;
    public CountDownLatch latch;
    public boolean[] results;

    public WebViewLoadTask(CountDownLatch latch, boolean[] results, int viewIndex, String url) {
        this.latch = latch;
        this.results = results;
        this.viewIndex = viewIndex;
        this.url = url;
    }

    @Override
    public void run() {
        // The answer is stored before countDown, so the thread blocked in await reads results[0]
        // only after it is set.
        results[0] = Cocos2dxWebViewHelper._shouldStartLoading(viewIndex,url);
        latch.countDown();
    }
}
