/*
 * Groups track edges into one fragment that draws, colours and checks them for collisions as a
 * unit. It also records where the fragment ends, its exit orientation and a type string used for
 * chaining.
 */
package dorsaren.com.vectorrace.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TrackFragment extends TrackEdge  {

    /**
     * Shadows the inherited end point. The overridden getter and setter use only this field, and
     * TrackEdge's geometry is bypassed because draw and hasCrossed are overridden.
     */
    private Coords mEnd;
    private Constants.Orientation exit;
    private String mType;

    private List<TrackEdge> childrenList = new ArrayList<TrackEdge>();

    public TrackFragment (){
        super();
    }

    public TrackFragment (TrackEdge fragment){
        childrenList.add(fragment);
    }

    public void addNew(TrackEdge fragment){
        this.childrenList.add(fragment);
    }

    @Override
    public void draw(float[] mvpMatrix){
        for (TrackEdge i : childrenList){
            i.draw(mvpMatrix);
        }
        Log.d("Fragment.draw","Track fragment drawn.");
    }

    @Override
    public void setmEnd(Coords end){

        this.mEnd = end;
    }

    @Override
    public Coords getmEnd() {
        return mEnd;
    }

    public Constants.Orientation getExit() {
        return exit;
    }

    public void setExit(Constants.Orientation exit) {
        this.exit = exit;
    }

    /**
     * Recolours the children only. setmColor on the fragment changes just its own colour, which
     * its draw does not read.
     */
    public void setColor(float color[]){
        for (TrackEdge i : childrenList){
            i.setmColor(color);
        }
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    @Override
    public boolean hasCrossed(Vector vector){
        for (TrackEdge i : childrenList){
            if (i.hasCrossed(vector)) return true;
        }

        return false;
    }

}
