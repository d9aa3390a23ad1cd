package su.alvelor.elibrary.utils.vo;

/**
 * One news feed entry. NewsActivity sorts the feed by title.
 */
public class News implements Comparable<News> {

    private String title;

    public News(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(News another) {
        return title.compareTo(another.title);
    }
}
