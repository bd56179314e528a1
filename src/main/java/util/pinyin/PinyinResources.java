/*
 * Has no members and cannot be instantiated.
 */
package util.pinyin;

public final class PinyinResources {

    private PinyinResources() {
    }
}
