/*
 * Turns a move between two XZ positions into 40 sampled route points plus matching hop heights for
 * a spirit. Moves longer than 4 bend sideways through an apex offset perpendicular to the chord,
 * while shorter ones stay straight; both are sampled by splineStream, a chord-length cubic spline,
 * and the start sample is dropped. The constructor then compares the sampled path length with the
 * straight distance to give distanceRatio, and builds a height curve scaled by the arc length,
 * with a randomly chosen sign. Callers read the results through the three getters after
 * construction.
 */
package com.veldevo.deathland.controller;

import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.Random;

public class SpiritMoveData {
    /**
     * Stays 0 for moves of 4 or less, which makes every height 0.
     */
    float arcLength;//弧の長さ
    ArrayList<Vector3F> rootLists = new ArrayList<Vector3F>();
    /**
     * Sampled path length divided by straight XZ distance; stays 1 when there is no path.
     */
    float distanceRatio = 1.0f;
    //弧の超える分を利用して跳ねる処理をするために利用する値をつくる
    ArrayList<Float> heightLists = new ArrayList<Float>();

    public SpiritMoveData(Vector3F currentPos,Vector3F root) {
        rootLists.clear();
        heightLists.clear();
        float d = currentPos.distanceXZ(root);//XZ平面上での2点間の距離を取る
        if(d > 4)
        {
            //以下計算部分
            //弧の計算をする
            float value = 0.0125f * d;
            if(value > 0.25f)
                value = 0.25f;
            float r1 = d * value;
            // x1 and z1 form the chord direction rotated 90 degrees in XZ and scaled to length r1;
            // shifting the chord midpoint by it gives the bend's apex.
            float x1 = (root.getZ() - currentPos.getZ())*r1/2/(d/2);//点の座標と
            float z1 = (root.getX() - currentPos.getX())*r1/2/(d/2);//点の座標を出す
            float x = (((root.getX() - currentPos.getX())/2) - x1);
            float z = (((root.getZ() - currentPos.getZ())/2) + z1);
            Vector3F middle = new Vector3F(currentPos.getX()+x,root.getY(),currentPos.getZ()+z);

            //少数点を丸めるために簡易スプライン曲線で複数の点を取る。
            ArrayList<Vector3F> tmpRoot = new ArrayList<Vector3F>();
            tmpRoot.add(currentPos);
            tmpRoot.add(middle);
            tmpRoot.add(root);
            // Two segments of 20 samples give 41 points; removing the first leaves 40, none at
            // currentPos.
            rootLists = splineStream(tmpRoot,20);
            rootLists.remove(0);

            //弧の半径と長さを求める
            float r2 = (d*d + 4*r1*r1)/(8*r1);
            float angle = (float)Math.asin((d/2)/r2)*2;
            arcLength = r2*(angle);
        }else if(d > 0){
            ArrayList<Vector3F> tmpRoot = new ArrayList<Vector3F>();
            tmpRoot.add(currentPos);
            tmpRoot.add(root);
            // One straight segment of 40 samples, with the start dropped, also leaves 40 points; a
            // zero distance skips both branches and leaves rootLists empty.
            rootLists = splineStream(tmpRoot,40);
            rootLists.remove(0);
        }
        //経路の実測値を取る
        float rootDistance = 0.0f;
        // Sums the XZ polyline length from currentPos through every sample.
        for(int i = 0;i<rootLists.size();i++){
            if(i > 0){
                rootDistance += rootLists.get(i-1).distanceXZ(rootLists.get(i));
            }else {
                rootDistance += currentPos.distanceXZ(rootLists.get(i));
            }
        }
        // The guard keeps the ratio at 1 when no samples exist, avoiding 0/0 for a zero distance.
        if(rootDistance != 0.0f)
            distanceRatio = rootDistance/d;

        //ランダムで上下どちらかに振れる高さのデータを作る
        if(rootLists.size() > 1) {
            Random random = new Random();
            // One draw per move: r above 50 (49 of the 100 values) flips every height downward;
            // otherwise all point upward.
            int r = random.nextInt(100);
            for (int i = 1; i < rootLists.size() + 1; i++) {
                // A cubic in the sample index that starts near 0, rises mid-route and returns near
                // 0 at the last sample: i = 1 gives about 0.087, i = 20 about 0.436 and i = 40
                // about -0.008.
                float tmpY = (float) ((float) 0.000060 * Math.pow(i, 3) - 0.004700f * Math.pow(i, 2) + 0.0918f * i);
                if (r > 50) tmpY *= -1;
                // Scaled by the arc length capped at 10, times 0.1; with an arc of 8.21, i = 20
                // gives about 0.358.
                heightLists.add(((arcLength > 10.0f) ? 10.0f : arcLength) * 0.1f * tmpY);
            }
        }

    }


    //ガウスの消去法を利用して3x3行列を解く
    private float[] calc(double[][] param) {
        int n = param.length;
        for(int i=0; i<n-1; i++){
            double piv = param[i][i];
            for(int k=i; k<n; k++) param[k][i] /= piv;
            for(int j=0; j<n-1; j++){
                if(j != i){
                    double q = param[i][j]; for(int k=i; k<n; k++) param[k][j] -= param[k][i] * q; }
            }
        }
        return new float[]{(float) param[3][0],(float)param[3][1],(float)param[3][2]};
    }

    //スプライン補完をする
    private ArrayList<Vector3F> splineStream(ArrayList<Vector3F> point,int interpolate)
    {
        // Fits a cubic spline in XZ, with each segment parameterized by its chord length, and
        // samples it: num points and interpolate n yield (num-1)*n+1 outputs, n per segment plus
        // the last input point. It needs at least two points and no neighbours sharing an XZ
        // position, since chord lengths are divisors.
        int num = point.size();
        double[] l = new double[num];
        double[][] _A = new double[num][3];
        ArrayList<Vector3F> _B = new ArrayList<Vector3F>();
        ArrayList<Vector3F> _C = new ArrayList<Vector3F>();
        ArrayList<Vector3F> out = new ArrayList<Vector3F>();
        for(int i=0;i<num;i++){
            _B.add(new Vector3F());
            _C.add(new Vector3F());
        }
        for(int i=0;i<(num-1)*interpolate;i++){
            out.add(new Vector3F());
        }
        out.add(new Vector3F());

// Calculate l
        for (int i = 0; i < num - 1; i++)
        {
            Vector3F p0 = point.get(i);
            Vector3F p1 = point.get(i + 1);
            // Chord length of each segment in XZ, used as that segment's parameter range.
            l[i] = Math.sqrt(
                    (p0.getX() - p1.getX()) * (p0.getX() - p1.getX()) +
                            (p0.getZ() - p1.getZ()) * (p0.getZ() - p1.getZ()));
        }

//L[0]
        _A[0][0] = 0.0;
        // The first row sets the start condition 2*C0 + C1 = 3*(P1 - P0)/l0, stored halved.
        _A[0][1] = 1.0;
        _A[0][2] = 0.5;

        _B.set(0, new Vector3F(
                (float) (3.0 / (2.0 * l[0]) * (point.get(1).getX() - point.get(0).getX())),
                point.get(0).getY(),
                (float) (3.0 / (2.0 * l[0]) * (point.get(1).getZ() - point.get(0).getZ()))));

//L[num]
        _A[num - 1][0] = 1.0;
        // Last row: C[num-2] + 2*C[num-1] = 3*(P[num-1] - P[num-2])/l[num-2].
        _A[num - 1][1] = 2.0;
        _A[num - 1][2] = 0.0;
        _B.set(num - 1, new Vector3F(
                (float) (3.0 / l[num - 2] * (point.get(num - 1).getX() - point.get(num - 2).getX())),
                point.get(num - 1).getY(),
                (float) (3.0 / l[num - 2] * (point.get(num - 1).getZ() - point.get(num - 2).getZ()))));

//L[1~num-1]
        for (int i = 1; i < num - 1; i++)
        {
            // Interior rows: b*C[i-1] + 2(a+b)*C[i] + a*C[i+1] = 3(a^2*(P[i+1]-P[i]) +
            // b^2*(P[i]-P[i-1]))/(a*b), with a and b the chords before and after point i, so
            // second derivatives agree at each interior point.
            double a = l[i - 1];
            double b = l[i];
            _A[i][0] = b;
            _A[i][1] = 2.0 * (b + a);
            _A[i][2] = a;
            _B.set(i, new Vector3F(
                    (float) ((3.0 * (a * a * (point.get(i + 1).getX() - point.get(i).getX())) + (3.0 * b * b * (point.get(i).getX() - point.get(i - 1).getX()))) / (b * a)),
                    point.get(i).getY(),
                    (float) ((3.0 * (a * a * (point.get(i + 1).getZ() - point.get(i).getZ())) + (3.0 * b * b * (point.get(i).getZ() - point.get(i - 1).getZ()))) / (b * a))));
        }

        // Forward elimination of the tridiagonal system: row i is scaled to cancel its
        // sub-diagonal against row i-1, then divided so its diagonal becomes 1; only X and Z are
        // solved.
        for (int i = 1; i < num; i++)
        {
            double d = _A[i - 1][1] / _A[i][0];
            _A[i][0] = 0.0;
            _A[i][1] = _A[i][1] * d - _A[i - 1][2];
            _A[i][2] = _A[i][2] * d;
            _B.get(i).setX((float)(_B.get(i).getX() * d - _B.get(i - 1).getX()));
            _B.get(i).setZ((float)(_B.get(i).getZ() * d - _B.get(i - 1).getZ()));

            _A[i][2] /= _A[i][1];
            _B.get(i).setX((float)(_B.get(i).getX() / _A[i][1]));
            _B.get(i).setZ((float)(_B.get(i).getZ() / _A[i][1]));

            _A[i][1] = 1.0;
        }

        // Back-substitution from the last row gives the tangent C at every point.
        _C.set(num - 1, new Vector3F(_B.get(num - 1).getX(), _B.get(num - 1).getY(), _B.get(num - 1).getZ()));
        for (int j = num - 1; j > 0; j--)
            _C.set(j - 1, new Vector3F(
                    (float) (_B.get(j - 1).getX() - _A[j - 1][2] * _C.get(j).getX()),
                    _B.get(j - 1).getY(),
                    (float) (_B.get(j - 1).getZ() - _A[j - 1][2] * _C.get(j).getZ())));

// Output
        int count = 0;
        // Each segment becomes a Hermite cubic in t from 0 to its chord length, built from both
        // end points and tangents, and is evaluated at n even steps starting at t = 0.
        for (int i = 0; i < num - 1; i++)
        {
            double a = l[i];
            float _00 = point.get(i).getX();
            float _01 = _C.get(i).getX();
            float _02 = (float) ((((point.get(i + 1).getX() - point.get(i).getX()) * 3.0f / (a * a))) - (_C.get(i).getX() * 2.0f + _C.get(i + 1).getX()) / a);
            float _03 = (float) (((-2.0 / (a * a * a)) * (point.get(i + 1).getX() - point.get(i).getX())) + ((_C.get(i).getX() + _C.get(i + 1).getX()) * (1.0 / (a * a))));
            float _10 = point.get(i).getZ();
            float _11 = _C.get(i).getZ();
            float _12 = (float) ((((point.get(i + 1).getZ() - point.get(i).getZ()) * 3.0f / (a * a))) - (_C.get(i).getZ() * 2.0f + _C.get(i + 1).getZ()) / a);
            float _13 = (float) (((-2.0 / (a * a * a)) * (point.get(i + 1).getZ() - point.get(i).getZ())) + ((_C.get(i).getZ() + _C.get(i + 1).getZ()) * (1.0 / (a * a))));
            float t = 0.0f;

            for (int j = 0; j < interpolate; j++)
            {
                out.set(count, new Vector3F(
                        ((_03 * t + _02) * t + _01) * t + _00,
                        0.0f,
                        ((_13 * t + _12) * t + _11) * t + _10));
                count++;
                t = (float) (t + a / interpolate);
            }
        }
        // The final sample is the last input point itself, including its Y.
        out.set(count, new Vector3F(point.get(num - 1).getX(), point.get(num - 1).getY(), point.get(num - 1).getZ()));

        return out;
    }

    public float getDistanceRatio() {
        return distanceRatio;
    }

    public ArrayList<Vector3F> getRootLists() {
        return rootLists;
    }

    public ArrayList<Float> getHeightLists() {
        return heightLists;
    }
}
