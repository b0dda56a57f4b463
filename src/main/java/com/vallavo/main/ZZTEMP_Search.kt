package com.vallavo.main
class SearchActivity : app.main.BaseAppActivity()
