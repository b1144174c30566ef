/*
 * Exposes the right operand of an infix expression as a view and writes an edited view back into
 * it. tranForward returns the operand alone. tranBackward clones the infix expression, replaces
 * the clone's right operand with a clone of the single view, and returns either the clone or an
 * UpdatedNode that also carries the view's auxiliary method lists. The left operand, operator and
 * any extended operands of the clone are left as cloned.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;

//this clarify should be improved because it only allows modify the right part of an infix expression
public class XRightExpr implements XAction {

    public XRightExpr() {

    }

    public XRightExpr(CodeElement elmcode) {
    }

    /**
     * Only getRightOperand is read, so for a + b + c JDT yields b, and the extended operand c is
     * not part of the view.
     */
    public List tranForward(List inputs) {
        if (inputs.size() != 1) {
            Util.throwException("XRightExpr can only accept one argument");
        }
        Object obj = inputs.get(0);
        if (obj instanceof InfixExpression) {
            InfixExpression infix = (InfixExpression)obj;
            Expression rughte = infix.getRightOperand();
            List result = new ArrayList(1);
            result.add(rughte);
            return result;
        }else{
            Util.throwException("XRightExpr can only accept one InfixExpression as its argument");
        }
        return null;
    }

    /**
     * Example: original a + b with view c gives a copy reading a + c; when the view is an
     * UpdatedNode, its node supplies c and its two method lists go into the returned UpdatedNode.
     */
    public List tranBackward(List inputs, List views) {
        if (inputs.size() != 1) {
            Util.throwException("XRightExpr can only accept one argument");
        }
        if (views.size() != 1) {
            Util.throwException("XRightExpr can only accept modified view");
        }
        Object obj = inputs.get(0);
        if (obj instanceof InfixExpression) {
            InfixExpression original = (InfixExpression) obj;
            InfixExpression copy = (InfixExpression) Util.clone(original.getAST(), original);
            List auxiliary_methods = new ArrayList();
            List auxiliary_methods_potencial = new ArrayList();
            Object vobj = views.get(0);
            if (vobj instanceof UpdatedNode) {
                UpdatedNode newnode = (UpdatedNode) vobj;
                auxiliary_methods.addAll(newnode.getMethodDec());
                auxiliary_methods_potencial.addAll(newnode.getMethodDec1());
                Expression vs = (Expression) newnode.getNode();
                Expression newrightexpr =(Expression) Util.clone(original.getAST(), vs);
                copy.setRightOperand(newrightexpr);
            } else {
                Expression vs = (Expression) vobj;
                Expression newrightexpr = (Expression) Util.clone(original.getAST(), vs);
                copy.setRightOperand(newrightexpr);
            }
            // Wrapping happens only when some auxiliary method was collected, so callers get a
            // bare InfixExpression otherwise and must handle both element types.
            if (auxiliary_methods.size() == 0 && auxiliary_methods_potencial.size() == 0) {
                List result = new ArrayList(1);
                result.add(copy);
                return result;
            } else {
                UpdatedNode srcnewnode = new UpdatedNode(copy, auxiliary_methods, auxiliary_methods_potencial);
                List result = new ArrayList(1);
                result.add(srcnewnode);
                return result;
            }
        } else {
            Util.throwException("XRightExpr can only accept one infix expression as its argument");
        }
        return null;
    }
}
