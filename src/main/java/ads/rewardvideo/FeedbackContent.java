/*
 * Gson-mapped entry of the feedback list reply, holding the JSON "title" and "identify" strings.
 */
package ads.rewardvideo;

public class FeedbackContent {
    @com.google.gson.annotations.SerializedName("title")
    private String title;

    @com.google.gson.annotations.SerializedName("identify")
    private String identify;

    public String getIdentify() {
        return identify;
    }

    public String getTitle() {
        return title;
    }
}
