/*
 * The grid size is fixed by the target count. Its leading cells are filled, in list order, with
 * the students given to setData, and the rest stay empty seats. Students beyond the target are
 * never shown.
 */
package bs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteStudentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per student the target asks for: joined students show their masked id, the others an
 * empty seat.
 */
public class InviteStudentAdapter extends RecyclerView.Adapter<InviteStudentAdapter.Holder> {
    private final int targetCount;
    private List<InviteStudentInfo> students = new ArrayList<>();

    public InviteStudentAdapter(int targetCount) {
        this.targetCount = targetCount;
    }

    public void setData(List<InviteStudentInfo> data) {
        // Keeps the caller's list itself, not a copy. Null becomes an empty list so binding never
        // has to check for it.
        students = data != null ? data : new ArrayList<InviteStudentInfo>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_invite_student, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // A cell counts as joined only if a student sits at its position: with 3 students and a
        // target of 5, cells 3 and 4 are empty.
        boolean joined = position < students.size();
        String id = joined ? students.get(position).mStudentId : null;
        // Masks the id to its first three characters plus ***, so "123456" becomes "123***" and
        // "12" becomes "12***". A missing id, joined or not, shows ?.
        holder.name.setText(id == null ? "?" : id.substring(0, Math.min(3, id.length())) + "***");
        // The selected state lets the layout style joined cells differently.
        holder.itemView.setSelected(joined);
    }

    @Override
    public int getItemCount() {
        // A negative target gives no cells instead of a negative count.
        return Math.max(targetCount, 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.inviter_name);
        }
    }
}
