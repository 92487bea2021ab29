/*
 * Callback that App runs after refilling its song list from the server.
 */
package ordi.general.completethesong.activity.Interface;

public interface IOnDataFatching {
    void onDone();
}
