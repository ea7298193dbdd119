/*
 * Supplies the view for one node of a tree widget: createNodeView inflates a layout, shows the
 * value's text in it and keeps the node. getNodeItemsView only passes through to the base class.
 */
package kategori;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotro.tabletmenu.R;
import com.unnamed.b.atv.model.TreeNode;

public class KategoriAdapter  extends TreeNode.BaseNodeViewHolder {

    private TreeNode node;
    private String value;
    public KategoriAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getNodeItemsView() {
        return super.getNodeItemsView();
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        this.node = node;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
        TextView view1=view.findViewById(R.id.node_value);
        // value must not be null, because toString is called on it directly and would throw.
        view1.setText(value.toString());

        return view;
    }
}
