/*
 * Draws a three-by-three block of cross markers, one game unit apart, centred on a given point. It
 * holds nine SetPoint children and forwards draw and color calls to each. Positions are listed
 * column by column (x-1, then x, then x+1), each with y-1, y and y+1. setCoords depends on that
 * same order, so child i keeps its slot.
 */
package dorsaren.com.vectorrace.util;

import java.util.ArrayList;
import java.util.List;

public class SetPointGroup extends SetPoint {

    private List<SetPoint> childrenList = new ArrayList<SetPoint>();

    public SetPointGroup(Coords coords){

        Coords coordsarray[]=new Coords[9];
        coordsarray[0]=new Coords(coords.x-1,coords.y-1);
        coordsarray[1]=new Coords(coords.x-1,coords.y);
        coordsarray[2]=new Coords(coords.x-1,coords.y+1);
        coordsarray[3]=new Coords(coords.x,coords.y-1);
        coordsarray[4]=new Coords(coords.x,coords.y);
        coordsarray[5]=new Coords(coords.x,coords.y+1);
        coordsarray[6]=new Coords(coords.x+1,coords.y-1);
        coordsarray[7]=new Coords(coords.x+1,coords.y);
        coordsarray[8]=new Coords(coords.x+1,coords.y+1);

        // Each child's own constructor converts its game coordinates to screen units.
        for (Coords i : coordsarray){
            addNew(new SetPoint(i));
        }
    }

    public void addNew(SetPoint point){
        this.childrenList.add(point);
    }

    @Override
    public void draw(float[] mvpMatrix){
        for (SetPoint i : childrenList){
            i.draw(mvpMatrix);
        }
    }

    @Override
    public void setColor(float color[]){
        for (SetPoint i : childrenList){
            i.setColor(color);
        }
    }

    @Override
    public void setCoords(Coords coords){
        // A child's setCoords stores coordinates unconverted, so each neighbour is converted here.
        // For centre (4,7), index 0 gets (3,6) and index 8 gets (5,8).
        Coords coordsarray[]=new Coords[9];
        coordsarray[0]=new Coords(coords.x-1,coords.y-1);
        coordsarray[1]=new Coords(coords.x-1,coords.y);
        coordsarray[2]=new Coords(coords.x-1,coords.y+1);
        coordsarray[3]=new Coords(coords.x,coords.y-1);
        coordsarray[4]=new Coords(coords.x,coords.y);
        coordsarray[5]=new Coords(coords.x,coords.y+1);
        coordsarray[6]=new Coords(coords.x+1,coords.y-1);
        coordsarray[7]=new Coords(coords.x+1,coords.y);
        coordsarray[8]=new Coords(coords.x+1,coords.y+1);
        for (int i=0; i<childrenList.size() && i<coordsarray.length; i++  ){
            childrenList.get(i).setCoords(UnitSingleton.getInstance().calculateUnits(coordsarray[i]));
        }
    }
}
