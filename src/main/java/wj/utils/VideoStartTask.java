package wj.utils;

import com.vungle.publisher.EventListener;

/** Posted by the Vungle listener: tells the game that the rewarded video started playing (54). */
public class VideoStartTask implements Runnable {
    public VideoStartTask(EventListener listener) {
    }

    @Override
    public void run() {
        // Value and param carry nothing; action code 54 alone marks the start.
        WJUtils.call_cpp_back(0, "", 54);
    }
}
