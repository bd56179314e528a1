/*
 * Supplies FileHolderFactory's holder creation together with one FileSelectorV10Activity, kept in
 * a public final field.
 */
package app.fileselect;

import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;

public final class ActivityFileAdapter extends FileHolderFactory {
  public final FileSelectorV10Activity activity;
  
  public ActivityFileAdapter(FileSelectorV10Activity activity) {
    super();
    this.activity = activity;
  }
}
