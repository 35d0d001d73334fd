package cn.caltania.dialog.library;

/**
 * Plain data holder; isChoose stays false until assigned.
 */
public class FinancialPlan {
    public String plan;
    public String content;
    public boolean isChoose;
}
