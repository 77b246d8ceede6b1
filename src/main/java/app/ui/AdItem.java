package app.ui;

/**
 * One row of the in-house promo list; action holds the row's action object as JSON text.
 */
public final class AdItem {
    public String title;
    public String originalPrice;
    public String offerPrice;
    public String isShowPrice;
    public String info;
    public String image;
    public String action;
}
