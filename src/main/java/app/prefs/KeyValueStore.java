package app.prefs;

/**
 * Most lookups go by integer id. contains and the two lookup methods take a string instead.
 */
public interface KeyValueStore {

    boolean isSet(int id);

    int lookupId(String name);

    /**
     * 得到是否存在它
     * @param id        id
     * @return          是否存在
     */
    boolean contains(String id);

    int lookupIdOrDefault(String id,boolean def);

    /**
     * 得到字符的值
     * @param id         Key
     * @return           字符内容
     */
    String getString(int id);
}
