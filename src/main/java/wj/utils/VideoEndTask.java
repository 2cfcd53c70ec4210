package wj.utils;

import com.vungle.publisher.EventListener;

/** Posted by the Vungle listener: tells the game that the rewarded video finished (55). */
public class VideoEndTask implements Runnable {
    public VideoEndTask(EventListener listener) {
    }

    @Override
    public void run() {
        // Value and param carry nothing; action code 55 alone marks the end.
        WJUtils.call_cpp_back(0, "", 55);
    }
}
