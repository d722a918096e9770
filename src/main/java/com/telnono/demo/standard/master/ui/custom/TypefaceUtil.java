/*
 * Applies one of five bundled font faces to a TextView by integer id. resolveTypeface maps the id
 * to an enum constant, and that constant loads its font from the app's assets on first request and
 * caches it in a static field, so later calls reuse the same Typeface across all views.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * *- Provides accessibility to static typefaces
 *
 */
public class TypefaceUtil {

    /**
     * One lazily filled slot per face, shared by all callers.
     */
    private static Typeface foco;
    private static Typeface focoBold;
    private static Typeface focoLight;
    private static Typeface hammerThin;
    private static Typeface handelGoth;

    public static void resolveTypeface(TextView tv, Context context, int typefaceId){
        tv.setTypeface(TypefacePacifico.fromId(typefaceId).getTypeface(context));
    }

    public enum TypefacePacifico {

        Foco(0),FocoBold(1), FocoLight(2), HammerThin(3), HandelGoth(4);

        int typeFaceId;

        TypefacePacifico(int i) {
            typeFaceId = i;
        }

        /**
         * Indexes by declaration order, which matches typeFaceId since the ids run 0 to 4 in
         * order; ids of 5 or more fall back to Foco, and a negative id makes values()[val] throw.
         */
        static TypefacePacifico fromId (int val){

            return val<values().length ? values()[val]:Foco;
        }

        /**
         * The Foco faces build their asset path from the constant name, for example
         * "fonts/FocoBold.ttf"; the other two use fixed file names.
         */
        public Typeface getTypeface(Context context) {
            Typeface typeface;

            switch (this){
                case FocoBold:
                    if (focoBold == null) {
                        focoBold = Typeface.createFromAsset(context.getAssets(), "fonts/"+name()+".ttf");
                    }
                    typeface = focoBold;
                    break;
                case FocoLight:
                    if (focoLight == null) {
                        focoLight = Typeface.createFromAsset(context.getAssets(), "fonts/"+name()+".ttf");
                    }
                    typeface = focoLight;
                    break;
                case HammerThin:
                    if (hammerThin == null) {
                        hammerThin = Typeface.createFromAsset(context.getAssets(), "fonts/"+"Hammer-Thin.ttf");
                    }
                    typeface = hammerThin;
                    break;
                case HandelGoth:
                    if (handelGoth == null) {
                        handelGoth = Typeface.createFromAsset(context.getAssets(), "fonts/"+"HandelGotD-Bold.ttf");
                    }
                    typeface = handelGoth;
                    break;
                // Reached only by Foco, the one constant without its own case.
                default:
                    if (foco == null) {
                        foco = Typeface.createFromAsset(context.getAssets(), "fonts/"+name()+".ttf");
                    }
                    typeface = foco;
                    break;
            }
            return typeface;
        }
    }
}
