package selvitor.com.shishuo.ui.adapter;

/**
 * Has no members and is not a RecyclerView adapter.
 */
public class FriendCircleAdapter {
}
