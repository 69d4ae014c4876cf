// Stand-in for androidx.emoji (emoji 1.x, not served by the registry): the platform draws emoji itself, so process
// hands the text back as it is.
package androidx.emoji.text;

public class EmojiCompat {
    public abstract static class Config {
    }

    private static volatile EmojiCompat sInstance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        if (sInstance == null) {
            synchronized (EmojiCompat.class) {
                if (sInstance == null) sInstance = new EmojiCompat();
            }
        }
        return sInstance;
    }

    public static EmojiCompat get() {
        if (sInstance == null) throw new IllegalStateException("EmojiCompat is not initialized.");
        return sInstance;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }
}
