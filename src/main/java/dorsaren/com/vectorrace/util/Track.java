/*
 * A track is an ordered list of fragments that are drawn and checked for collisions together. The
 * counting constructor chains the fragments so that each one starts where the previous one ends
 * and follows its exit orientation.
 */
package dorsaren.com.vectorrace.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Track extends TrackFragment {
    private TrackFragmentCreator mCreator;

    private List<TrackFragment> childrenList = new ArrayList<TrackFragment>();

    public Track (){
        super();
    }

    public Track (TrackFragment fragment){
        this();
        childrenList.add(fragment);
    }

    public void addNew(TrackFragment fragment){
        this.childrenList.add(fragment);
    }

    @Override
    public void draw(float[] mvpMatrix){
        for (TrackFragment i : childrenList){
            i.draw(mvpMatrix);
        }
        Log.d("Fragment.draw","Track fragment drawn.");
    }

    public Track(int numberOfFragments, Coords begin){
        super();
        mCreator=new TrackFragmentCreator();
        addNew(mCreator.CreateStartFragment(begin));

        // childrenList.get(i) is always the fragment added just before, so numberOfFragments 3
        // gives a start, three middles and a finish, five in all.
        for(int i=0; i<numberOfFragments; i++){
            addNew(mCreator.CreateFragment(childrenList.get(i).getmEnd(), childrenList.get(i).getExit()));
        }
        addNew(mCreator.CreateFinishFragment(getLast().getmEnd(), getLast().getExit()));
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, as it is after the no-argument
     * constructor.
     */
    public TrackFragment getLast(){
        return childrenList.get(childrenList.size()-1);
    }

    public TrackFragment getFirst(){
        return childrenList.get(0);
    }

    public TrackFragment getAt(int Index){
        return childrenList.get(Index);
    }

    public int getSize(){
        return childrenList.size();
    }

    public String getDescription(){
        String description = "";
        for (TrackFragment i : childrenList){
            description = description + i.getmType();
        }
        return description;
    }



    @Override
    public boolean hasCrossed(Vector vector){
        // Stops at the first fragment that reports a crossing, so later fragments, a finish line
        // included, are not checked for that vector.
        for (TrackFragment i : childrenList){
            if (i.hasCrossed(vector)) return true;
        }

        return false;
    }



}
