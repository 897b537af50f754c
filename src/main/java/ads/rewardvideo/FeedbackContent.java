package ads.rewardvideo;

/**
 * Feedback list item. Fields are bound to the annotated JSON keys.
 */
public class FeedbackContent {
    @c6.c_2("title")
    private String title;

    @c6.c_2("identify")
    private String identify;

    public String getIdentify() {
        return identify;
    }

    public String getTitle() {
        return title;
    }
}
