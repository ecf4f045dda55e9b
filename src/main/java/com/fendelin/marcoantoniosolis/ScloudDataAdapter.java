/*
 * Binds a list of ScloudData to RecyclerView rows inflated from lv_content2, each showing the
 * entry's scJdlDendang and scUsrDendang in two text views. Row taps go to an optional
 * AdapterView.OnItemClickListener with the tapped row's layout position, so the caller looks the
 * entry up in its own list.
 */
package com.fendelin.marcoantoniosolis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ScloudDataAdapter extends RecyclerView.Adapter<ScloudDataAdapter.ViewHolder> {
    private Context thisContext;

    /**
     * The caller's list is held as given, so the row count and row contents come from it each time
     * it is read.
     */
    private List<ScloudData> listScloudData;

    /**
     * Null until setOnItemClickListener is called; taps made before then are ignored.
     */
    private AdapterView.OnItemClickListener thisOnItemClickListener;

    //konstruktor
    public ScloudDataAdapter(Context context, List<ScloudData> scloudDatas)
    {
        thisContext = context;
        listScloudData = scloudDatas;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        thisOnItemClickListener = itemClickListener;
    }

    //membuat layout lv_content2 untuk di bind dalam recyclerview
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_content2, parent, false);
        return new ViewHolder(view);
    }

    //mengisi item dalam recyclerview, dalam hal ini JDL_Dendang dan USR_Dendang
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ScloudData sData =  listScloudData.get(position);

        holder.scJDLdendang.setText( sData.getScJdlDendang());
        holder.scUSRdendang.setText( sData.getScUsrDendang());
    }

    //hitung jumlah
    @Override
    public int getItemCount() {
        return listScloudData.size();
    }

    //ViewHolder untuk item dalam recyclerview
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView scJDLdendang;
        private TextView scUSRdendang;

        ViewHolder(View itemView) {
            super(itemView);

            scJDLdendang = itemView.findViewById(R.id.textViewContent1);
            scUSRdendang = itemView.findViewById(R.id.textViewContent2);

            // implementing onClickListener
            itemView.setOnClickListener(this);
        }

        // method onClick
        @Override
        public void onClick(View v) {
            if (thisOnItemClickListener != null) {
                // The parent argument is null and the id is 0, so the listener must rely on the
                // position and view alone. For example, tapping the third row passes position 2.
                thisOnItemClickListener.onItemClick(null, v, getLayoutPosition(), 0);
            }
        }
    }

}
