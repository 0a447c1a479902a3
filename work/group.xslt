<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders a group report (group.xml): every query with its ranked areas. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/group">
    <html><body>
      <table border="1">
        <tr><th>Key</th><th>Name</th><th>Sense</th><th>Areas</th></tr>
        <xsl:for-each select="query">
          <tr><td><xsl:value-of select="@key"/></td><td><xsl:value-of select="@name"/></td>
            <td><xsl:value-of select="@sense"/></td>
            <td><xsl:for-each select="unit">
              <xsl:value-of select="@name"/> [<xsl:value-of select="@weight"/>]<xsl:if test="@suit='true'"> +</xsl:if><br/>
            </xsl:for-each></td></tr>
        </xsl:for-each>
      </table>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
