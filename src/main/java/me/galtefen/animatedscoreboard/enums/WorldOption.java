package me.galtefen.animatedscoreboard.enums;

/**
 * Keys under "worlds" in config.yml that name a group of worlds instead of one world.
 */
public enum WorldOption {

    /**
     * The boards of every world that has none of its own.
     */
    GLOBAL("global");

    private final String keyWord;

    WorldOption(String keyWord) {
        // PlayerScoreboardTemplateBuilder compares keys ignoring case, so "Global" matches too.
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
