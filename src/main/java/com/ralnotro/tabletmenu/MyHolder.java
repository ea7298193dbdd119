/*
 * Builds the view for one node of a TreeNode tree: a text label showing the node's value, tagged
 * with the id given at construction and tinted with the colour string renk. Callers can read the
 * id back through getId or through the label's tag.
 */
package com.ralnotro.tabletmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

public class MyHolder extends TreeNode.BaseNodeViewHolder<String> {

    Long id;
    public Long getId() {
        return id;
    }
    String renk;

    public MyHolder(Context context,Long id,String renk) {
        super(context);
        this.id=id;
        this.renk=renk;
    }

    @Override
    public View createNodeView(TreeNode node, String value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_profile_node, null, false);
        TextView tvText = view.findViewById(R.id.node_value);
        // The text comes from node.getValue(), not from the value parameter.
        tvText.setText(node.getValue().toString());
        tvText.setTag(id);
        // A blank colour keeps the layout's own colours. Color.parseColor throws
        // IllegalArgumentException on an unknown string; the exception is caught and printed,
        // leaving the default look. Any colour other than exact white switches the text to white.
        if (renk.trim().length()>0)
        {
            try
            {
                tvText.setBackgroundColor(Color.parseColor(renk));
                if (Color.parseColor(renk)!=Color.WHITE)
                {
                    tvText.setTextColor(Color.WHITE);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return view;
    }

}
