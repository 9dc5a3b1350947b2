package com.cisco.expression;

/**
 * A vetoer that verifies that the specified expression is not duplicated.
 */
public class DuplicateExpressionPanelVetoer implements ExpressionPanelVetoer {
    private final ExpressionComponent comp;
    private final boolean supportEmpty;

    /**
     * Constructs an expression vetoer for the specified expression component.
     * Empty expressions are supported.
     * @param comp the expression component
     */
    public DuplicateExpressionPanelVetoer(ExpressionComponent comp) {
        // The default setting accepts empty expressions in any number of rows.
        this(comp, true);
    }

    /**
     * Constructs an expression vetoer for the specified expression component.
     * If the boolean parameter is true, empty expressions are supported.
     * @param comp the expression component
     * @param empty support for empty expressions
     */
    public DuplicateExpressionPanelVetoer(ExpressionComponent comp, boolean empty) {
        this.comp = comp;
        supportEmpty = empty;
    }

    /**
     * Verifies the specified expression and result. An exception is thrown
     * if another row of the component holds an equal expression.
     * @param expr the expression to veto
     * @param row the expression row
     * @param result the expression result
     * @exception ExpressionVetoException if expression result vetoed
     */
    public void veto(TextExpression expr, int row, Object result) throws ExpressionVetoException {
        // empty expression support
        if (supportEmpty && expr.isEmpty()) {
            // Empty expressions may repeat across rows.
            return; // empty expression supported on all instances
        }
        // duplicate expression support
        for (int i = 0; i < comp.getExpressionCount(); i++) {
            // The row being vetoed is skipped so an expression does not match itself. A row
            // outside the component's range means every row is compared. Matching uses
            // TextExpression.equals.
            if (i != row) { // verify rows
                if (expr.equals(comp.getExpressionAt(i))) { // expression match
                    throw new ExpressionVetoException("duplicate expressions not accepted: " + expr);
                }
            }
        }
    }
}
