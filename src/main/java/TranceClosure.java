/*
 * Window listener that, on closing, clears the static Trance.stopped flag and then asks the held
 * Trance instance to close and exit.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TranceClosure extends WindowAdapter {
    private final Trance trance;

    // コンストラクタ
    TranceClosure(Trance trance) {
        super();
        this.trance = trance;
    }

    @Override
    public void windowClosing(WindowEvent war)
    {
        Trance.stopped = false;
        // trance.closeExit() でアプリケーションを終了する
        trance.closeExit();
    }
}
