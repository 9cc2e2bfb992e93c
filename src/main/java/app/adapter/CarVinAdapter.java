/*
 * Builds list rows that each show one Vins entry's VIN text and a horizontal strip of its image
 * thumbnails, reusing row views through a holder stored as the view tag. getView binds the text,
 * then bindImages rebuilds the strip on every bind. Each thumbnail loads through ImageLoader and
 * opens ImagePagerActivity on the full list of image URLs at that image's index.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.Image;
import com.telvitix.app.bean.Vins;
import com.telvitix.app.utils.DensityUtils2;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarVinAdapter extends DataListAdapter<Vins> {



    public CarVinAdapter(List<Vins> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        Log.e("position",position+"");

        // A recycled convertView already carries its holder in its tag, so the findViewById
        // lookups run only once per inflated row.
        VinViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_vin, null);
            holder = new VinViewHolder();
            holder.vinView = (TextView) convertView.findViewById(R.id.tv_car_vin);
            holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.llyt_horizontal_scrollview);
            convertView.setTag(holder);
        } else {
            holder = (VinViewHolder) convertView.getTag();
        }

        Vins vins = items.get(position);
        holder.vinView.setText(vins.getVin());
        bindImages(convertView.getContext(),holder.imagesLayout,vins.getImages());
        return convertView;
    }


    public void bindImages(Context context, LinearLayout imagesLayout, List<Image> vinImageList) {
        // Clearing first is needed because a recycled row still holds the previous item's
        // thumbnails, and without it images would pile up. A null image list leaves the strip
        // empty.
        imagesLayout.removeAllViews();
        if(null != vinImageList) {
            // Collects the plain URLs, without the style suffix, in the same order as the child
            // views, so a child's index is also its position in this list.
            final ArrayList<String> picList = new ArrayList<>();

            for(int i = 0; i < vinImageList.size(); ++i) {
                final String picUrl = vinImageList.get(i).getUrl();
                View view = LayoutInflater.from(context).inflate(R.layout.item_pic_car_source_detail, null);
                ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                // Thumbnail variant of the image served by the OSS style
                ImageLoader.with(context)
                        .load(picUrl + "?x-oss-process=style/zf_200")
                        .placeholder(R.mipmap.default_photo150px)
                        .error(R.mipmap.default_photo150px)
                        .into(ivPic);
                imagesLayout.addView(view);
                picList.add(picUrl);

                // Every image but the last gets a 10dp right gap, so with three images the first
                // two get the margin. This runs after addView because a view inflated with a null
                // root has no layout params until the LinearLayout gives it defaults when it is
                // added.
                if(i < vinImageList.size() - 1) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    p.setMargins(0, 0, DensityUtils2.dpToPx(context,10f), 0);
                }
            }
            // Listeners are attached in a second pass, once picList is complete. Each listener
            // captures the shared list and its own index, so tapping the second thumbnail opens
            // the pager at position 1.
            for(int i = 0; i < imagesLayout.getChildCount(); ++i) {
                final int position = i;
                imagesLayout.getChildAt(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_list", picList);
                        intent.putExtra("image_position", position);
                        intent.putExtra("title", "打款凭证图片");
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    class VinViewHolder {
        TextView vinView;
        LinearLayout imagesLayout;
    }

}
