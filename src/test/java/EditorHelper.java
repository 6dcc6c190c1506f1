/*
 * Shared helpers for the editor tests. start copies the property and help folders into a temp
 * directory, points user.dir at it and runs Trance.main once per JVM; any later call returns as
 * soon as Trance.trance is set. The test thread touches Swing only through edt and get, which
 * block on invokeAndWait. later queues actions that open modal dialogs, so the test thread stays
 * free to find and answer those dialogs. find and click poll up to 100 times, 50 ms apart, and
 * fail with an AssertionError.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/* エディタのテストの道具：作業フォルダの写しで Trance.main を一度だけ起動し、
   イベント・スレッドで操作し、モーダル・ダイアログを探してボタンを押す */
class EditorHelper {
  /**
   * The temp working copy: tests write their files here and read the stored property files back
   * from here.
   */
  static File dir;

  static synchronized void start() throws Exception {
    // This guard lets every test call start, while only the first call launches the editor;
    // synchronized keeps two callers from both launching it.
    if (Trance.trance != null) return;
    dir = Files.createTempDirectory("jeditor").toFile();
    for (String folder : new String[] {"property", "help"}) {
      Path from = Paths.get(folder);
      Files.createDirectories(dir.toPath().resolve(folder));
      // Both folders have to exist under the current working directory, since listFiles returns
      // null for a missing folder.
      for (File f : from.toFile().listFiles())
        Files.copy(f.toPath(), dir.toPath().resolve(folder).resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
    }
    // Set before Trance.main runs, so anything the editor resolves against user.dir sees the copy.
    System.setProperty("user.dir", dir.getPath());
    Trance.main(new String[0]);
  }

  /* 全部の文書を閉じて、新しい(無題)の文書一つから始める */
  static void fresh() throws Exception {
    start();
    edt(() -> {
      // Disposing every internal frame and then running 新規作製 leaves exactly one untitled document.
      for (JInternalFrame f : Trance.desktop.getAllFrames()) f.dispose();
      Trance.trance.command("新規作製");
    });
  }

  static void edt(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  /**
   * Runs the callable on the event thread and hands back its result; a checked exception is
   * wrapped in a RuntimeException, which invokeAndWait then reports as an
   * InvocationTargetException.
   */
  static <T> T get(Callable<T> c) throws Exception {
    AtomicReference<T> ref = new AtomicReference<>();
    edt(() -> {
      try {
        ref.set(c.call());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return ref.get();
  }

  /* モーダル・ダイアログを開く操作は後で実行させ、その間にテスト・スレッドから操作する */
  static void later(Runnable r) {
    // invokeLater returns at once, so the test thread is not blocked while a modal dialog opened
    // by r waits for input.
    EventQueue.invokeLater(r);
  }

  static void command(String label) {
    later(() -> Trance.trance.command(label));
  }

  /* 表示中のコンポーネントから型の合うものを待って探す */
  static <T extends Component> T find(Class<T> type) throws Exception {
    // Each attempt searches on the event thread, where the component trees are read.
    for (int i = 0; i < 100; i++) {
      T found = get(() -> {
        for (Window w : Window.getWindows())
          if (w.isShowing()) {
            T t = search(w, type);
            if (t != null) return t;
          }
        return null;
      });
      if (found != null) return found;
      Thread.sleep(50);
    }
    throw new AssertionError("not shown: " + type.getSimpleName());
  }

  /**
   * The default test accepts only components that are showing.
   */
  static <T extends Component> T search(Component c, Class<T> type) {
    return search(c, type, t -> t.isShowing());
  }

  /* c とその中から、型が合い test を満たす最初のコンポーネント */
  static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
    // Depth-first with each parent before its children, so the first match in tree order wins.
    if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T t = search(child, type, test);
        if (t != null) return t;
      }
    return null;
  }

  /* JOptionPane に答え、そのメッセージを返す */
  static String answer(int value) throws Exception {
    // Waits for a showing JOptionPane; setValue with an option constant closes it as if that
    // button had been pressed, and the sleep lets the code that waited on the dialog go on.
    JOptionPane pane = find(JOptionPane.class);
    String message = String.valueOf(pane.getMessage());
    edt(() -> pane.setValue(Integer.valueOf(value)));
    Thread.sleep(100);
    return message;
  }

  /* 表示中のファイル・ダイアログで file を選ぶ */
  static void pick(File file) throws Exception {
    JFileChooser chooser = find(JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(file);
      // approveSelection closes the chooser as if its approve button had been pressed.
      chooser.approveSelection();
    });
  }

  /* 表示中のウィンドウ（タイトル）にある、ラベルの一致するボタンを押す */
  static void click(String title, String label) throws Exception {
    for (int i = 0; i < 100; i++) {
      AbstractButton b = get(() -> {
        for (Window w : Window.getWindows())
          if (w.isShowing() && title.equals(titleOf(w))) {
            AbstractButton found = button(w, label);
            if (found != null) return found;
          }
        return null;
      });
      if (b != null) {
        // The click is queued with invokeLater because the button may open or close a modal
        // dialog, and the sleep gives it time to run.
        later(b::doClick);
        Thread.sleep(100);
        return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no button " + label + " in " + title);
  }

  static String titleOf(Window w) {
    // Other window types give null, which never equals a title.
    return w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
        : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
  }

  static AbstractButton button(Component c, String label) {
    // Surrounding spaces are ignored, so a button text " OK " matches "OK".
    return search(c, AbstractButton.class, b -> label.equals(b.getText().strip()));
  }

  /* 表示中のウィンドウ（タイトル）を待って返す */
  static Window dialog(String title) throws Exception {
    for (int i = 0; i < 100; i++) {
      // Unlike find, this reads Window.getWindows from the test thread rather than on the event
      // thread.
      for (Window w : Window.getWindows())
        if (w.isShowing() && title.equals(titleOf(w))) return w;
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog " + title);
  }

  static void type(String text) throws Exception {
    // Inserts at the caret, or replaces the selection if there is one.
    edt(() -> Trance.editor.replaceSelection(text));
  }

  static String text() throws Exception {
    return get(() -> Trance.editor.getText());
  }

  static String title() throws Exception {
    return get(() -> Trance.desktop.getSelectedFrame().getTitle());
  }

  /* 処理待ちのイベントが済むまで待つ */
  static void idle() throws Exception {
    // The sleep lets queued work and timers post their events; the empty invokeAndWait then
    // returns only after everything queued before it has run.
    Thread.sleep(100);
    edt(() -> { });
  }
}
