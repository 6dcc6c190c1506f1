/*
 * Accepts folders, and files whose name ends in a dot plus one of the given extensions, ignoring
 * case; "HTM" accepts "index.htm" and "INDEX.HTM".
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

/* 拡張子でファイルを選ぶファイル・フィルタ
   フォルダは常に表示し、拡張子は大文字小文字を区別しません。 */
class ExampleFileFilter extends FileFilter {
  String[] extensions;
  String description;

  public ExampleFileFilter(String[] extensions, String description) {
    this.extensions = extensions;
    this.description = description;
  }

  public boolean accept(File f) {
    if (f.isDirectory())
      return true;
    String name = f.getName().toLowerCase();
    for (int i = 0; i < extensions.length; i++) {
      if (name.endsWith("." + extensions[i].toLowerCase()))
        return true;
    }
    return false;
  }

  public String getDescription() {
    return description;
  }
}
