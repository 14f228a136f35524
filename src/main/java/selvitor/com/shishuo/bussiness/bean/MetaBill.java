/*
 * Holds one bill record and has no logic of its own: a no-argument constructor plus a getter and a
 * setter for each of its four fields.
 */
package selvitor.com.shishuo.bussiness.bean;

/**
 * One bill: isout is true for money spent, false for income.
 */
public class MetaBill {
    /**
     * updated is kept as text, and nothing here parses it or checks its format.
     */
    private String updated;
    private String description;
    private boolean isout;
    private float money;

    public MetaBill() {
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isout() {
        return isout;
    }

    public void setIsout(boolean isout) {
        this.isout = isout;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
