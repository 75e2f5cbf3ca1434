/*
 * Contract for a media view that can select items. By extending the picker-panel listener it hears
 * add, remove and clear events. It reports its selection and exposes select-mode, select-all,
 * delete, share and add actions.
 */
package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.adapters.MultiPickAdapter;
import picture.image.photo.gallery.folder.models.MediaItem;

public interface ISelector extends MultiPickAdapter.OnMultiPickerPanelChangeListener {

    void setSelectorCallback(ISelectorCallback selectorCallback);

    int getSelectedCount();

    void updateAlbumData(ArrayList<MediaItem> medias);

    void startSelectMode();

    void stopSelectMode();

    void actionSelectAll();

    void cancelSelectAll();

    void actionDeleteSelected();

    List<MediaItem> getSelected();

    void OnGrid();

    ArrayList<MediaItem> getSelectedList();

    void onShare();

    void onAdd();

}
