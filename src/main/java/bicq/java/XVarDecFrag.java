/*
 * Splits a variable declaration statement into its fragments and rebuilds it from an edited
 * fragment list. tranForward returns the fragments. tranBackward clones the statement, empties the
 * clone's fragment list and refills it with clones of every view in order, merging the auxiliary
 * method lists of all UpdatedNode views. Unlike the single-view steps, the view list here may
 * change length, so fragments can be added or dropped.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class XVarDecFrag implements XAction {
    public XVarDecFrag() {

    }

    public XVarDecFrag(CodeElement elmcode) {

    }

    public List tranForward(List inputs) {
        if (inputs.size() != 1) {
            Util.throwException("XVarDecFrag can only accept one argument");
        }
        Object obj = inputs.get(0);
        if (obj instanceof VariableDeclarationStatement) {
            VariableDeclarationStatement stmt = (VariableDeclarationStatement) obj;
            // JDT's fragments() is the statement's live child list, not a copy, so a caller that
            // changes the returned list changes the statement itself.
            List frags = stmt.fragments();            
            return frags;
        } else {
            Util.throwException("XVarDecFrag can only accept one variable declaration statement as its argument");
        }
        return null;
    }

    public List tranBackward(List inputs, List views) {
        if (inputs.size() != 1) {
            Util.throwException("XVarDecFrag can only accept one argument");
        }
        Object obj = inputs.get(0);
        if (obj instanceof VariableDeclarationStatement) {
            VariableDeclarationStatement original = (VariableDeclarationStatement) obj;
            VariableDeclarationStatement copy =(VariableDeclarationStatement) Util.clone(original.getAST(), original);
            List oldfrags=copy.fragments();
            // Clearing the clone's live list first means the views fully replace the old
            // fragments; an empty view list leaves the copy with no fragments.
            oldfrags.clear();
            List auxiliary_methods = new ArrayList();
            List auxiliary_methods_potencial = new ArrayList();
            // Example: views [a, UpdatedNode(b, [m1], [m2])] give fragments a, b in that order and
            // auxiliary lists [m1] and [m2], so the result is a single UpdatedNode.
            for (int i=0;i<views.size();i++){
                Object vobj = views.get(i);
                if (vobj instanceof UpdatedNode) {
                    UpdatedNode newnode = (UpdatedNode) vobj;
                    auxiliary_methods.addAll(newnode.getMethodDec());
                    auxiliary_methods_potencial.addAll(newnode.getMethodDec1());
                    VariableDeclarationFragment vfrag = (VariableDeclarationFragment) newnode.getNode();
                    oldfrags.add(Util.clone(copy.getAST(), vfrag));
                } else {
                    VariableDeclarationFragment vfrag = (VariableDeclarationFragment) vobj;
                    oldfrags.add(Util.clone(copy.getAST(), vfrag));
                }
            }
            if (auxiliary_methods.size() == 0 && auxiliary_methods_potencial.size() == 0) {
                List result = new ArrayList();
                result.add(copy);
                return result;
            } else {
                UpdatedNode srcnewnode = new UpdatedNode(copy, auxiliary_methods, auxiliary_methods_potencial);
                List result = new ArrayList();
                result.add(srcnewnode);
                return result;
            }
        } else {
            Util.throwException("XVarDecFrag can only accept one variable declaration statement as its argument");
        }
        return null;
    }
}
