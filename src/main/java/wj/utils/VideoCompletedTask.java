package wj.utils;

import com.vungle.publisher.EventListener;

/** Posted by the Vungle listener: tells the game that the rewarded video was watched to its end, so the player earns one reward (53). */
public class VideoCompletedTask implements Runnable {
    public VideoCompletedTask(EventListener listener) {
    }

    @Override
    public void run() {
        // Value 1 is the single reward the game receives; param stays empty.
        WJUtils.call_cpp_back(1, "", 53);
    }
}
